/* Part of the backend stand-in (see BackendStandIn): the endpoints for topics, videos and comments, downloads, booklets, audio books, courses, daily practice papers, question bookmarks, scheduled, on-demand and Titan tests. */
package com.sytevik.iitprep.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.sytevik.iitprep.backend.BackendStandIn.Reply;

import static com.sytevik.iitprep.backend.BackendStandIn.ok;
import static com.sytevik.iitprep.backend.BackendStandIn.refuse;

/**
 * Serves the "content" part of the seed (content.json): topics and their items (usable_type video, dps,
 * download, audiobook, booklet), questions with their answer keys, scheduled tests, on-demand topics,
 * Titan tests, courses, video comments, question and video bookmarks and test attempts. Attempts, bookmarks and comments
 * change in memory. Paid items are refused to users whose subscription the app's own gates lock out,
 * and on-demand (non-free) and Titan tests spend one of the user's test_count. Audio, HLS playlists and
 * their segments are served under api/app/files/; PDFs go out as base64 in the JSON.
 */
class ContentEndpoints {
    static final List<String> SUBJECTS = Arrays.asList("Mathematics", "Physics", "Chemistry");
    static final List<String> TYPES = Arrays.asList("NCERT", "Graphical", "Regular", "Logical", "Numerical");
    static final List<String> LEVELS = Arrays.asList("Easy", "Medium", "Hard");
    static final String[] KEY_FIELDS = {"answer", "explanation", "explanation_media", "explanation_video"};

    static void register(BackendStandIn b) {
        JsonObject c = b.data.getAsJsonObject("content");
        for (JsonElement q : c.getAsJsonArray("questions")) // explanation videos are kept as paths under files/
            if (str(q.getAsJsonObject(), "explanation_video").startsWith("files/"))
                q.getAsJsonObject().addProperty("explanation_video", b.baseUrl() + str(q.getAsJsonObject(), "explanation_video"));
        // Files the app downloads or plays from the addresses above (open paths: players send no token)
        b.on("GET", "files/video-\\d+/index\\.m3u8", call -> BackendStandIn.file(("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:1.0,\nseg0.ts\n#EXTINF:1.0,\nseg1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.US_ASCII), "application/vnd.apple.mpegurl"));
        b.on("GET", "files/video-\\d+/seg[01]\\.ts", call -> {
            byte[] ts = new byte[2 * 188];
            Arrays.fill(ts, (byte) 0xFF);
            for (int p = 0; p < ts.length; p += 188) { // MPEG-TS null packets (PID 0x1FFF)
                ts[p] = 0x47;
                ts[p + 1] = 0x1F;
                ts[p + 3] = 0x10;
            }
            return BackendStandIn.file(ts, "video/mp2t");
        });
        b.on("GET", "files/audio-\\d+\\.wav", call -> BackendStandIn.file(wav(), "audio/wav"));

        // Topics, lists and search
        b.on("POST", "topics/gettopics", call -> {
            String slug = call.params.getOrDefault("slug", "");
            if (slug.isEmpty()) return reply(grouped(all(c, "topics", t -> t.get("parent").isJsonNull())));
            JsonObject topic = find(c, "topics", "slug", slug);
            if (topic == null) return refuse(422, "No such topic");
            JsonObject out = new JsonObject();
            out.add("topic", topic);
            out.add("sub_topics", array(all(c, "topics", t -> slug.equals(str(t, "parent")))));
            out.add("content", array(items(b, c, i -> slug.equals(str(i, "topic")) && !str(i, "usable_type").equals("booklet"))));
            return reply(out);
        });
        for (String[] list : new String[][]{{"POST", "topics/getdailypracticepapers", "dps"}, {"POST", "topics/getdownloads", "download"},
                {"POST", "topics/getbooklets", "booklet"}, {"GET", "audiobooks/?", "audiobook"}, {"GET", "videos/recent", "video"}}) {
            b.on(list[0], list[1], call -> {
                List<JsonObject> found = items(b, c, i -> list[2].equals(str(i, "usable_type")));
                found.sort(Comparator.comparingLong((JsonObject i) -> i.get("created_at").getAsLong()).reversed());
                return reply(grouped(found));
            });
        }
        b.on("POST", "topics/search", call -> {
            String q = call.params.getOrDefault("search", "").trim().toLowerCase();
            JsonObject content = new JsonObject();
            for (JsonObject i : items(b, c, i -> !q.isEmpty() && str(i, "title").toLowerCase().contains(q))) {
                String type = str(i, "usable_type");
                if (!content.has(type)) content.add(type, new JsonArray());
                content.getAsJsonArray(type).add(i);
            }
            // SearchActivity reads "search" and "content" at the top level of the answer.
            JsonObject out = ok("", null);
            out.addProperty("search", call.params.getOrDefault("search", ""));
            out.add("content", content.size() == 0 ? new JsonArray() : content);
            return new Reply(200, out);
        });
        b.on("POST", "topics/downloadfile", call -> {
            String id = call.params.getOrDefault("download_id", "");
            JsonObject item = first(all(c, "items", i -> i.has("file") && str(i, "file").endsWith("/" + id)));
            if (item == null) return refuse(422, "No such file");
            if (locked(call.user, str(item, "exclusive"))) return refuse(403, "Buy a " + str(item, "exclusive") + " package to download this file");
            return pdfReply("Downloaded " + str(item, "title"), str(item, "title") + ".pdf");
        });
        b.on("POST", "topics/solvedpp", call -> {
            JsonObject dps = find(c, "items", "id", call.params.getOrDefault("dpp_id", ""));
            if (dps == null || !str(dps, "usable_type").equals("dps")) return refuse(422, "No such practice paper");
            if (locked(call.user, str(dps, "exclusive"))) return refuse(403, "Buy a " + str(dps, "exclusive") + " package to solve this paper");
            JsonObject dpp = view(b, dps);
            if (!dpp.has("show_mark_dps_solved")) dpp.addProperty("show_mark_dps_solved", true); // a paper may say false
            dpp.addProperty("complete", solved(c, call.user).contains(dps.get("id")));
            JsonObject out = new JsonObject();
            out.add("dpp", dpp);
            out.add("questions", paper(c, dps.getAsJsonArray("questions"), call.user, null, true));
            return reply(out);
        });
        b.on("POST", "prime/dpssolved", call -> {
            JsonObject dps = find(c, "items", "id", call.params.getOrDefault("dps_id", ""));
            if (dps == null || !str(dps, "usable_type").equals("dps")) return refuse(422, "No such practice paper");
            if (str(call.user, "subscription_type").isEmpty()) return refuse(403, "Subscribe to mark papers solved");
            if (!solved(c, call.user).contains(dps.get("id"))) solved(c, call.user).add(dps.get("id"));
            return new Reply(200, ok("DPS marked as solved", null));
        });

        // Videos and their comments
        b.on("GET", "videos/details/([^/]+)", call -> {
            String key = call.path.group(1);
            JsonObject video = first(all(c, "items", i -> str(i, "usable_type").equals("video") && (str(i, "slug").equals(key) || str(i, "id").equals(key))));
            if (video == null) return refuse(422, "No such video");
            if (locked(call.user, str(video, "exclusive"))) return refuse(403, "Buy a " + str(video, "exclusive") + " package to watch this video");
            JsonObject out = view(b, video);
            out.addProperty("hls_url", b.baseUrl() + "files/video-" + str(video, "id") + "/index.m3u8");
            out.addProperty("sc_time", System.currentTimeMillis() / 1000);
            out.addProperty("comments_count", all(c, "comments", m -> str(m, "video_id").equals(str(video, "id"))).size());
            out.addProperty("bookmarked", videoBookmarks(c, call.user).contains(video.get("id")) ? "y" : "n");
            return reply(out);
        });
        b.on("GET", "videos/bookmarks", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : videoBookmarks(c, call.user)) {
                JsonObject video = find(c, "items", "id", id.getAsString()), row = new JsonObject();
                for (String k : new String[]{"id", "slug", "title", "thumbnail"}) row.add(k, video.get(k));
                row.addProperty("topic_name", str(find(c, "topics", "slug", str(video, "topic")), "title"));
                out.add(row);
            }
            return reply(out);
        });
        b.on("(POST|DELETE)", "videos/bookmarks/(\\d+)", call -> {
            JsonObject video = first(all(c, "items", i -> str(i, "usable_type").equals("video") && str(i, "id").equals(call.path.group(2))));
            if (video == null) return refuse(422, "No such video");
            JsonArray ids = videoBookmarks(c, call.user);
            if (call.method.equals("DELETE")) return new Reply(200, ok(ids.remove(video.get("id")) ? "Bookmark removed" : "This video is not bookmarked", null));
            if (locked(call.user, str(video, "exclusive"))) return refuse(403, "Buy a " + str(video, "exclusive") + " package to bookmark this video");
            if (!ids.contains(video.get("id"))) ids.add(video.get("id"));
            return new Reply(200, ok("Video bookmarked", null));
        });
        b.on("GET", "videos/comments/togglecommentvote/(\\d+)/(\\d+)(?:/(\\d+))?", call -> {
            JsonObject comment = comment(c, call.path.group(1), call.path.group(2), call.path.group(3));
            if (comment == null) return refuse(422, "No such comment");
            boolean up = !"-1".equals(call.params.get("vote"));
            JsonArray mine = comment.getAsJsonArray(up ? "likes" : "dislikes"), other = comment.getAsJsonArray(up ? "dislikes" : "likes");
            JsonElement me = call.user.get("id");
            other.remove(me);
            if (!mine.remove(me)) mine.add(me);
            return new Reply(200, ok(mine.contains(me) ? (up ? "Comment liked" : "Comment disliked") : "Vote removed", commentView(b, comment)));
        });
        b.on("GET", "videos/comments/(\\d+)", call -> {
            List<JsonObject> found = all(c, "comments", m -> str(m, "video_id").equals(call.path.group(1)));
            String sort = call.params.getOrDefault("sortby", "latest");
            found.sort(sort.equals("likes") ? Comparator.comparingInt((JsonObject m) -> -m.getAsJsonArray("likes").size())
                    : Comparator.comparingLong((JsonObject m) -> (sort.equals("oldest") ? 1 : -1) * m.get("created_at").getAsLong()));
            int page = Math.max(1, Integer.parseInt(call.params.getOrDefault("page", "1")));
            JsonArray out = new JsonArray();
            for (JsonObject m : found.subList(Math.min(found.size(), (page - 1) * 30), Math.min(found.size(), page * 30))) out.add(commentView(b, m));
            return reply(out);
        });
        b.on("POST", "videos/comments/(\\d+)(?:/(\\d+))?", call -> {
            String text = call.params.getOrDefault("comment", "").trim();
            if (text.isEmpty()) return refuse(422, "Write a comment first");
            JsonArray into = c.getAsJsonArray("comments");
            if (call.path.group(2) != null) {
                JsonObject parent = find(c, "comments", "id", call.path.group(2));
                if (parent == null) return refuse(422, "No such comment");
                into = parent.getAsJsonArray("children");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", nextId(c));
            m.addProperty("video_id", Integer.parseInt(call.path.group(1)));
            m.add("student_id", call.user.get("id"));
            m.addProperty("comment", text);
            m.add("likes", new JsonArray());
            m.add("dislikes", new JsonArray());
            m.addProperty("created_at", System.currentTimeMillis() / 1000);
            if (call.path.group(2) == null) m.add("children", new JsonArray());
            into.add(m);
            return new Reply(200, ok("Comment added", commentView(b, m)));
        });
        b.on("(PATCH|DELETE)", "videos/comments/(\\d+)/(\\d+)(?:/(\\d+))?", call -> {
            JsonObject comment = comment(c, call.path.group(2), call.path.group(3), call.path.group(4));
            if (comment == null) return refuse(422, "No such comment");
            if (!comment.get("student_id").equals(call.user.get("id"))) return refuse(403, "You can change only your own comments");
            if (call.method.equals("PATCH")) {
                comment.addProperty("comment", call.params.getOrDefault("comment", str(comment, "comment")));
                return new Reply(200, ok("Comment edited", commentView(b, comment)));
            }
            JsonObject top = find(c, "comments", "id", call.path.group(3));
            (call.path.group(4) == null ? c.getAsJsonArray("comments") : top.getAsJsonArray("children")).remove(comment);
            return new Reply(200, ok("Comment deleted", null));
        });

        // Courses
        b.on("GET", "courses", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("courses")) {
                JsonObject course = e.getAsJsonObject().deepCopy();
                for (JsonElement d : course.getAsJsonArray("days"))
                    for (String k : new String[]{"lectures", "materials", "mock_test_id", "mock_test_statement"}) d.getAsJsonObject().remove(k);
                out.add(course);
            }
            return reply(out);
        });
        b.on("GET", "courses/([^/]+)/([^/]+)/([^/]+)", call -> {
            JsonObject day = null;
            for (JsonElement e : c.getAsJsonArray("courses")) {
                JsonObject course = e.getAsJsonObject();
                if (str(course, "year").equals(call.path.group(1)) && str(course, "course_code").equals(call.path.group(2)))
                    day = find(course.getAsJsonArray("days"), "id", call.path.group(3));
            }
            if (day == null || !day.has("lectures")) return refuse(422, "No such course day");
            JsonObject out = new JsonObject();
            JsonArray lectures = new JsonArray(), materials = new JsonArray();
            for (JsonElement e : day.getAsJsonArray("lectures")) {
                JsonObject slot = e.getAsJsonObject(), lecture = view(b, find(c, "items", "id", str(slot, "video")));
                lecture.addProperty("scheduled_on", str(slot, "scheduled_on"));
                lecture.addProperty("topic_name", str(find(c, "topics", "slug", str(lecture, "topic")), "title"));
                lecture.addProperty("enabled", true);
                lecture.addProperty("video_viewed", false);
                lecture.remove("thumbnail");
                JsonObject dps = slot.has("dps") ? find(c, "items", "id", str(slot, "dps")) : null;
                lecture.addProperty("dps_exclusive", dps == null ? "" : str(dps, "exclusive"));
                if (dps != null) lecture.add("dps_id", dps.get("id"));
                lecture.addProperty("dps_solved", false);
                lectures.add(lecture);
            }
            for (JsonElement id : day.getAsJsonArray("materials")) {
                JsonObject material = view(b, find(c, "items", "id", id.getAsString()));
                material.addProperty("enabled", true);
                material.addProperty("scheduled_on", str(day.getAsJsonArray("lectures").get(0).getAsJsonObject(), "scheduled_on"));
                material.remove("thumbnail");
                materials.add(material);
            }
            out.add("lectures", lectures);
            out.add("materials", materials);
            out.add("mock_test_id", day.get("mock_test_id"));
            out.add("mock_test_statement", day.get("mock_test_statement"));
            return reply(out);
        });

        // Question bookmarks
        b.on("POST", "questions/getbookmarkedquestions", call -> reply(bookmarkIds(c, call.user)));
        b.on("POST", "questions/togglebookmark", call -> {
            JsonObject q = find(c, "questions", "id", call.params.getOrDefault("question_id", ""));
            if (q == null) return refuse(422, "No such question");
            JsonArray ids = bookmarks(c, call.user);
            boolean removed = ids.remove(q.get("id"));
            if (!removed) ids.add(q.get("id"));
            return new Reply(200, ok(removed ? "Bookmark removed" : "Question bookmarked", bookmarkIds(c, call.user)));
        });
        b.on("POST", "questions/clearbookmark", call -> {
            c.getAsJsonObject("bookmarks").add(str(call.user, "id"), new JsonArray());
            return new Reply(200, ok("All bookmarks cleared", bookmarkIds(c, call.user)));
        });
        b.on("POST", "questions/bookmarkedtopic", call -> {
            String topicId = call.params.getOrDefault("topic_id", "");
            if (!topicId.isEmpty()) return bookmarkedPage(c, call, q -> str(topicOf(c, q), "id").equals(topicId));
            List<JsonObject> topics = new ArrayList<>();
            for (JsonElement id : bookmarks(c, call.user)) {
                JsonObject topic = topicOf(c, find(c, "questions", "id", id.getAsString()));
                JsonObject row = first(all(topics, t -> t.get("topic_id").equals(topic.get("id"))));
                if (row == null) {
                    topics.add(row = new JsonObject());
                    row.add("topic_id", topic.get("id"));
                    row.add("title", topic.get("title"));
                    row.add("subject", topic.get("subject"));
                    row.addProperty("count", 0);
                }
                row.addProperty("count", row.get("count").getAsInt() + 1);
            }
            return reply(grouped(topics));
        });
        b.on("POST", "questions/getbookmarkedsubject", call ->
                bookmarkedPage(c, call, q -> str(q, "subject").equalsIgnoreCase(call.params.getOrDefault("type", ""))));

        // Scheduled tests
        b.on("POST", "tests/gettestdetails", call -> {
            JsonObject test = find(c, "tests", "id", call.params.getOrDefault("test_id", ""));
            if (test == null) return refuse(422, "No such test");
            JsonObject open = attempt(c, "test", test.get("id"), call.user, false), done = attempt(c, "test", test.get("id"), call.user, true);
            JsonObject info = new JsonObject(), out = new JsonObject();
            info.add("id", test.get("id"));
            info.add("title", test.get("title"));
            info.addProperty("questions", String.valueOf(test.getAsJsonArray("questions").size()));
            info.add("test_length", test.get("test_length"));
            info.addProperty("max_marks", String.valueOf(4 * test.getAsJsonArray("questions").size()));
            out.add("test", info);
            out.add("test_instructions", test.get("instructions"));
            out.addProperty("user_has_started_test", String.valueOf(open != null));
            if (open != null) out.add("student_test_id", open.get("id"));
            out.add("test_count", call.user.get("test_count"));
            out.add("topics", topicRows(c, test.getAsJsonArray("topics")));
            out.addProperty("allowed_to_start", done != null ? 2 : open != null ? 0 : 1);
            return reply(out);
        });
        b.on("POST", "tests/starttest", call -> {
            JsonObject test = find(c, "tests", "id", call.params.getOrDefault("test_id", ""));
            if (test == null) return refuse(422, "No such test");
            if (attempt(c, "test", test.get("id"), call.user, true) != null) return refuse(403, "You have already taken this test");
            JsonObject a = attempt(c, "test", test.get("id"), call.user, false);
            if (a == null) a = newAttempt(c, "test", test.get("id"), call.user);
            JsonObject out = new JsonObject(), info = new JsonObject();
            out.add("student_test_id", a.get("id"));
            info.add("id", test.get("id"));
            info.add("title", test.get("title"));
            info.add("test_length", test.get("test_length"));
            out.add("test", info);
            out.add("questions", paper(c, test.getAsJsonArray("questions"), call.user, a, false));
            return reply(out);
        });
        b.on("POST", "tests/gettestpapers", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : all(c, "tests", t -> true)) {
                JsonObject row = new JsonObject();
                row.add("id", t.get("id"));
                row.add("type", t.has("type") ? t.get("type") : com.google.gson.JsonNull.INSTANCE);
                row.add("title", t.get("title"));
                row.addProperty("max_marks", String.valueOf(4 * t.getAsJsonArray("questions").size()));
                row.add("test_length", t.get("test_length"));
                row.addProperty("exclusive", str(t, "exclusive"));
                out.add(row);
            }
            return reply(out);
        });
        b.on("POST", "tests/mytests", call -> reply(array(all(c, "attempts", a -> str(a, "kind").equals("test")
                && a.get("user").equals(call.user.get("id")) && a.get("submitted").getAsBoolean()).stream().map(a -> analysis(c, a)).collect(java.util.stream.Collectors.toList()))));
        b.on("POST", "tests/gettoppers", call -> {
            List<JsonObject> done = all(c, "attempts", a -> str(a, "kind").equals("test") && str(a, "ref").equals(call.params.getOrDefault("test_id", "")) && a.get("submitted").getAsBoolean());
            done.sort(Comparator.comparingInt(a -> -analysis(c, a).get("score").getAsInt()));
            JsonArray out = new JsonArray();
            for (JsonObject a : done) {
                JsonObject graded = analysis(c, a), row = new JsonObject(), student = new JsonObject(), user = userById(b, a.get("user"));
                row.add("score", graded.get("score"));
                row.add("max_marks", graded.get("max_marks"));
                student.add("real_name", user.get("name"));
                student.addProperty("profile_picture", picture(b, user));
                row.add("student", student);
                out.add(row);
            }
            return reply(out);
        });
        b.on("POST", "(tests|ondemand|titan-tests)/savetest", call -> {
            String kind = kind(call.path.group(1));
            String key = kind.equals("test") ? "student_test_id" : kind.equals("ondemand") ? "ondemand_test_id" : "titan_test_id";
            JsonObject a = kind.equals("titan") ? attempt(c, "titan", number(call.params.get(key)), call.user, false)
                    : find(c, "attempts", "id", call.params.getOrDefault(key, ""));
            if (a == null || !a.get("user").equals(call.user.get("id")) || !a.get("kind").getAsString().equals(kind)) return refuse(422, "No such test in progress");
            if (a.get("submitted").getAsBoolean()) return refuse(403, "This test has already been submitted");
            JsonObject answers = a.getAsJsonObject("answers");
            for (JsonElement id : questionIds(c, a)) {
                String answer = call.params.get("q" + id.getAsString());
                if (answer != null && answer.matches("[abcd]")) answers.addProperty(id.getAsString(), answer);
            }
            if ("1".equals(call.params.get("final_submit"))) {
                a.addProperty("submitted", true);
                a.addProperty("submitted_at", System.currentTimeMillis() / 1000);
            }
            return new Reply(200, ok(a.get("submitted").getAsBoolean() ? "Test submitted" : "Answers saved", analysis(c, a)));
        });
        b.on("POST", "(tests|ondemand)/resettestrequest", call -> {
            String key = call.params.containsKey("titan_test_id") ? "titan_test_id" : call.params.containsKey("ondemand_test_id") ? "ondemand_test_id" : "student_test_id";
            JsonObject a = find(c, "attempts", "id", call.params.getOrDefault(key, ""));
            if (a == null && key.equals("titan_test_id")) a = attempt(c, "titan", number(call.params.get(key)), call.user, null);
            if (a == null || !a.get("user").equals(call.user.get("id"))) return refuse(422, "No such test to reset");
            c.getAsJsonArray("attempts").remove(a);
            return new Reply(200, ok("Your test has been reset", null));
        });
        b.on("POST", "(account/gettestanalysis|ondemand/getanalysis|titan-tests/getanalysis)", call -> {
            JsonObject a = mine(c, call, call.path.group(1).startsWith("ondemand") ? "ondemand_test_id" : "student_test_id");
            if (a == null || !a.get("submitted").getAsBoolean()) return refuse(422, "No submitted test found");
            return reply(analysis(c, a));
        });
        b.on("POST", "(account|ondemand|titan-tests)/gettestpaper", call -> {
            JsonObject a = mine(c, call, call.path.group(1).equals("ondemand") ? "ondemand_test_id" : "student_test_id");
            if (a == null || !a.get("submitted").getAsBoolean()) return refuse(422, "No submitted test found");
            JsonObject out = new JsonObject(), info = new JsonObject();
            info.add("id", a.get("ref"));
            info.addProperty("title", title(c, a));
            info.addProperty("test_name", title(c, a));
            out.add("test", info);
            out.add("topic", info);
            out.add("questions", paper(c, questionIds(c, a), call.user, a, true));
            return reply(out);
        });
        b.on("POST", "(account/downloadopentestpaper|ondemand/downloadpaper)", call -> {
            JsonObject a = call.params.containsKey("test_id") ? attempt(c, "test", number(call.params.get("test_id")), call.user, true)
                    : mine(c, call, "ondemand_test_id");
            if (a == null || !a.get("submitted").getAsBoolean()) return refuse(422, "The paper opens for download after you submit the test");
            return pdfReply("Paper downloaded", title(c, a) + ".pdf");
        });

        // On-demand tests: one per topic in "ondemand"; the attempt id is the ondemand_test_id
        b.on("POST", "ondemand/gettopics", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : c.getAsJsonArray("ondemand")) rows.add(onDemandTopic(c, e.getAsJsonObject()));
            return reply(grouped(rows));
        });
        b.on("POST", "ondemand/gettestdetails", call -> {
            JsonObject a = mine(c, call, "ondemand_test_id");
            String topicId = call.params.getOrDefault("topic_id", "");
            JsonObject topic = onDemandTopic(c, topicId.isEmpty() && a != null ? a.get("ref").getAsString() : topicId);
            if (topic == null) return refuse(422, "No such test");
            if (a == null) a = attempt(c, "ondemand", topic.get("topic_id"), call.user, false);
            JsonObject out = new JsonObject();
            out.add("topic", topic);
            out.addProperty("test_instructions", "<p>" + str(topic, "questions") + " questions, " + str(topic, "test_length") + " minutes. Each correct answer gives 4 marks, each wrong answer takes 1 mark.</p>");
            out.add("test_count", call.user.get("test_count"));
            boolean started = a != null && !a.get("submitted").getAsBoolean();
            out.addProperty("user_has_started_test", String.valueOf(started));
            out.add("ondemand_test_id", started ? a.get("id") : null);
            out.addProperty("allowed_to_start", started ? 0 : 1);
            return reply(out);
        });
        b.on("POST", "ondemand/starttest", call -> {
            JsonObject topic = onDemandTopic(c, call.params.getOrDefault("topic_id", ""));
            if (topic == null) return refuse(422, "No such test");
            JsonObject a = attempt(c, "ondemand", topic.get("topic_id"), call.user, false);
            if (a == null) {
                if (!topic.get("free").getAsBoolean() && !spendTest(call.user)) return refuse(403, "You have no tests left. Buy tests to take this test.");
                a = newAttempt(c, "ondemand", topic.get("topic_id"), call.user);
            }
            JsonObject out = new JsonObject();
            out.add("ondemand_test_id", a.get("id"));
            out.add("test", topic);
            out.add("topic", topic);
            out.add("questions", paper(c, questionIds(c, a), call.user, a, false));
            return reply(out);
        });
        b.on("POST", "ondemand/getresults", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : all(c, "attempts", a -> str(a, "kind").equals("ondemand") && a.get("user").equals(call.user.get("id")))) {
                JsonObject row = analysis(c, a);
                row.add("submitted", a.get("submitted"));
                row.add("topic_id", a.get("ref"));
                row.add("subject", find(c, "topics", "id", a.get("ref").getAsString()).get("subject"));
                rows.add(row);
            }
            return reply(grouped(rows));
        });

        // Titan tests: tests students set for each other from chosen topics
        b.on("GET", "titan-tests/testlist/?", call -> reply(titanRows(b, c, all(c, "titan_tests", t ->
                !t.get("created_by").equals(call.user.get("id")) && (t.get("open_test").getAsInt() == 1 || t.getAsJsonArray("invited").contains(call.user.get("id")))
                        && attempt(c, "titan", t.get("id"), call.user, true) == null))));
        b.on("POST", "titan-tests/gettitantopics/?", call -> {
            JsonObject out = new JsonObject();
            out.add("topics", grouped(all(topicRows(c, null), t -> !t.get("questions").getAsJsonArray().isEmpty())));
            return reply(out);
        });
        b.on("POST", "titan-tests/getstudents/?", call -> {
            String q = call.params.getOrDefault("search", "").toLowerCase();
            List<String> chosen = Arrays.asList(call.params.getOrDefault("student_ids", "").split(","));
            JsonArray out = new JsonArray();
            for (JsonElement e : b.data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("id").equals(call.user.get("id")) || chosen.contains(str(u, "id")) || q.isEmpty()
                        || !(str(u, "name") + " " + str(u, "username")).toLowerCase().contains(q)) continue;
                JsonObject row = new JsonObject();
                row.add("id", u.get("id"));
                row.add("student_name", u.get("name"));
                row.addProperty("student_profile_pic", picture(b, u));
                out.add(row);
            }
            return reply(out);
        });
        b.on("POST", "titan-tests/gettestdetails/?", call -> {
            JsonObject test = call.params.containsKey("titan_test_id") ? find(c, "titan_tests", "id", call.params.get("titan_test_id"))
                    : draftTitan(c, call.params.getOrDefault("topic_ids", ""), call.user);
            if (test == null || test.getAsJsonArray("questions").isEmpty()) return refuse(422, "Choose topics that have questions");
            JsonObject out = titanRows(b, c, List.of(test)).get(0).getAsJsonObject();
            out.add("test_count", call.user.get("test_count"));
            out.addProperty("test_instructions", "<p>" + str(out, "no_of_questions") + " questions in " + str(out, "test_length") + " minutes. Each correct answer gives 4 marks, each wrong answer takes 1 mark.</p>");
            return reply(out);
        });
        b.on("POST", "titan-tests/starttest", call -> {
            JsonObject test;
            if (call.params.containsKey("titan_test_id")) {
                test = find(c, "titan_tests", "id", call.params.get("titan_test_id"));
                if (test == null) return refuse(422, "No such test");
                if (attempt(c, "titan", test.get("id"), call.user, true) != null) return refuse(403, "You have already taken this test");
            } else {
                test = draftTitan(c, call.params.getOrDefault("topic_ids", ""), call.user);
                if (test.getAsJsonArray("questions").isEmpty()) return refuse(422, "Choose topics that have questions");
            }
            JsonObject a = attempt(c, "titan", test.get("id"), call.user, false);
            if (a == null) {
                if (!spendTest(call.user)) return refuse(403, "You have no tests left. Buy tests to take this test.");
                if (!call.params.containsKey("titan_test_id")) {
                    test.addProperty("id", nextId(c));
                    test.addProperty("open_test", number(call.params.getOrDefault("open_test", "0")).getAsInt());
                    for (String s : call.params.getOrDefault("student_ids", "").split(",")) if (s.matches("\\d+")) test.getAsJsonArray("invited").add(Integer.parseInt(s));
                    c.getAsJsonArray("titan_tests").add(test);
                }
                a = newAttempt(c, "titan", test.get("id"), call.user);
            }
            JsonObject out = new JsonObject(), info = new JsonObject();
            out.add("titan_test_id", test.get("id"));
            out.add("test_length", test.get("test_length"));
            info.add("id", test.get("id"));
            info.add("test_name", test.get("test_name"));
            out.add("test", info);
            out.add("questions", paper(c, test.getAsJsonArray("questions"), call.user, a, false));
            return reply(out);
        });
        b.on("GET", "titan-tests/mytests/?", call -> {
            JsonArray ongoing = new JsonArray(), completed = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            for (JsonObject a : all(c, "attempts", a -> str(a, "kind").equals("titan") && a.get("user").equals(call.user.get("id")))) {
                JsonObject test = find(c, "titan_tests", "id", str(a, "ref")), row = new JsonObject();
                if (a.get("submitted").getAsBoolean()) {
                    row = resultRow(b, c, a);
                    row.addProperty("student_name", str(userById(b, test.get("created_by")), "name"));
                    row.addProperty("participants", String.valueOf(all(c, "attempts", o -> str(o, "kind").equals("titan") && o.get("ref").equals(a.get("ref")) && o.get("submitted").getAsBoolean()).size()));
                } else {
                    row.addProperty("message", "<b>" + str(test, "test_name") + "</b> is in progress");
                    row.add("submitted", a.get("submitted"));
                    row.addProperty("result_time", a.get("started_at").getAsLong() + 60 * number(str(test, "test_length")).getAsLong());
                    row.addProperty("current_time", now);
                }
                row.add("titan_test_id", test.get("id"));
                (a.get("submitted").getAsBoolean() ? completed : ongoing).add(row);
            }
            JsonObject out = new JsonObject();
            out.add("ongoing", ongoing);
            out.add("completed", completed);
            return reply(out);
        });
        b.on("GET", "titan-tests/result-list/(\\d+)", call -> {
            JsonObject test = find(c, "titan_tests", "id", call.path.group(1));
            if (test == null) return refuse(422, "No such test");
            JsonObject mine = attempt(c, "titan", test.get("id"), call.user, true);
            if (mine == null) return refuse(422, "Submit this test to see its results");
            List<JsonObject> done = all(c, "attempts", a -> str(a, "kind").equals("titan") && a.get("ref").equals(test.get("id")) && a.get("submitted").getAsBoolean());
            done.sort(Comparator.comparingInt(a -> -analysis(c, a).get("score").getAsInt()));
            JsonArray results = new JsonArray();
            for (JsonObject a : done) results.add(resultRow(b, c, a));
            JsonObject out = new JsonObject(), info = titanRows(b, c, List.of(test)).get(0).getAsJsonObject();
            info.add("duration", test.get("test_length"));
            info.addProperty("total_participants", done.size());
            out.add("test", info);
            out.add("student_result", resultRow(b, c, mine));
            out.add("topics", info.get("topics"));
            out.add("results", results);
            return reply(out);
        });
    }

    // ---- content helpers

    static Reply reply(JsonElement data) {
        return new Reply(200, ok("", data));
    }

    /** A PDF download in the shape CommonUtility reads: top-level "filename" and base64 "file". */
    static Reply pdfReply(String message, String filename) {
        JsonObject body = ok(message, null);
        body.addProperty("filename", filename);
        body.addProperty("file", Base64.getEncoder().encodeToString(pdf(filename.replace(".pdf", ""))));
        return new Reply(200, body);
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static JsonElement number(String s) {
        return new com.google.gson.JsonPrimitive(s == null || !s.matches("\\d+") ? -1 : Integer.parseInt(s));
    }

    static List<JsonObject> all(Iterable<?> list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (Object e : list) {
            JsonObject o = e instanceof JsonObject ? (JsonObject) e : ((JsonElement) e).getAsJsonObject();
            if (test.test(o)) out.add(o);
        }
        return out;
    }

    static List<JsonObject> all(JsonObject c, String key, Predicate<JsonObject> test) {
        return all(c.getAsJsonArray(key), test);
    }

    static JsonObject first(List<JsonObject> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    static JsonObject find(JsonArray list, String key, String value) {
        return first(all(list, o -> str(o, key).equals(value)));
    }

    static JsonObject find(JsonObject c, String list, String key, String value) {
        return find(c.getAsJsonArray(list), key, value);
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** Lists split by subject the way the tabs read them; any other subject goes under "Others". */
    static JsonObject grouped(List<JsonObject> list) {
        JsonObject out = new JsonObject();
        for (JsonObject o : list) {
            String subject = SUBJECTS.contains(str(o, "subject")) ? str(o, "subject") : "Others";
            if (!out.has(subject)) out.add(subject, new JsonArray());
            out.getAsJsonArray(subject).add(o);
        }
        return out;
    }

    /** The app's own lock: exclusive "" is open, prime opens all, regular also opens basic. */
    static boolean locked(JsonObject user, String exclusive) {
        String sub = str(user, "subscription_type");
        return !exclusive.isEmpty() && !sub.equalsIgnoreCase("prime") && (exclusive.equalsIgnoreCase("prime")
                || exclusive.equalsIgnoreCase("regular") && !sub.equalsIgnoreCase("regular")
                || exclusive.equalsIgnoreCase("basic") && !sub.equalsIgnoreCase("basic") && !sub.equalsIgnoreCase("regular"));
    }

    static List<JsonObject> items(BackendStandIn b, JsonObject c, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : all(c, "items", test)) out.add(view(b, i));
        return out;
    }

    /** An item as the lists read it: the sort flags, the DPS number, and the audio file's address. */
    static JsonObject view(BackendStandIn b, JsonObject item) {
        JsonObject v = item.deepCopy();
        String exclusive = str(v, "exclusive");
        v.addProperty("prime_exclusive", exclusive.equals("prime") ? "1" : "0");
        v.addProperty("subscription_exclusive", exclusive.isEmpty() ? "0" : "1");
        v.add("topic_id", find(b.data.getAsJsonObject("content"), "topics", "slug", str(v, "topic")).get("id"));
        if (v.has("dps_no")) v.add("dps_number", v.get("dps_no"));
        if (v.has("questions")) v.addProperty("questions", v.getAsJsonArray("questions").size());
        if (v.has("file")) v.add("file_link", v.get("file"));
        if (str(v, "usable_type").equals("audiobook")) {
            v.addProperty("file_link", b.baseUrl() + "files/audio-" + str(v, "id") + ".wav");
            v.addProperty("filesize", wav().length);
        }
        return v;
    }

    static JsonArray topicRows(JsonObject c, JsonArray slugs) {
        JsonArray out = new JsonArray();
        for (JsonObject t : all(c, "topics", t -> slugs == null || slugs.contains(t.get("slug")))) {
            JsonObject row = t.deepCopy();
            row.add("topic_id", t.get("id"));
            JsonArray questions = new JsonArray();
            for (JsonObject dps : all(c, "items", i -> str(i, "usable_type").equals("dps") && str(i, "topic").equals(str(t, "slug"))))
                questions.addAll(dps.getAsJsonArray("questions"));
            row.add("questions", questions);
            out.add(row);
        }
        return out;
    }

    static JsonObject topicOf(JsonObject c, JsonObject question) {
        JsonObject dps = first(all(c, "items", i -> str(i, "usable_type").equals("dps") && i.getAsJsonArray("questions").contains(question.get("id"))));
        return find(c, "topics", "slug", str(dps, "topic"));
    }

    // ---- papers, attempts and grading

    /** Questions by id; a paper being taken leaves out the answer keys, a review of an attempt adds the user's answers ("e": none). */
    static JsonArray paper(JsonObject c, JsonArray ids, JsonObject user, JsonObject attempt, boolean review) {
        JsonArray out = new JsonArray(), marks = bookmarks(c, user);
        for (JsonElement id : ids) {
            JsonObject q = find(c, "questions", "id", id.getAsString()).deepCopy();
            if (!review) for (String k : KEY_FIELDS) q.remove(k);
            q.addProperty("bookmarked", marks.contains(q.get("id")) ? "y" : "n");
            String answer = attempt == null ? "" : str(attempt.getAsJsonObject("answers"), id.getAsString());
            if (!answer.isEmpty()) q.addProperty("option_e", answer);
            if (review && attempt != null) q.addProperty("user_answer", answer.isEmpty() ? "e" : answer);
            out.add(q);
        }
        return out;
    }

    static String kind(String prefix) {
        return prefix.startsWith("titan") ? "titan" : prefix.startsWith("ondemand") ? "ondemand" : "test";
    }

    /** The user's attempt at one test; submitted null matches either state. */
    static JsonObject attempt(JsonObject c, String kind, JsonElement ref, JsonObject user, Boolean submitted) {
        return first(all(c, "attempts", a -> str(a, "kind").equals(kind) && a.get("ref").getAsString().equals(ref.getAsString())
                && a.get("user").equals(user.get("id")) && (submitted == null || a.get("submitted").getAsBoolean() == submitted)));
    }

    /** The caller's attempt named by its id, or for Titan tests by the test's id. */
    static JsonObject mine(JsonObject c, BackendStandIn.Call call, String key) {
        JsonObject a = find(c, "attempts", "id", call.params.getOrDefault(key, ""));
        if (a == null && call.path.group(0).contains("titan")) a = attempt(c, "titan", number(call.params.get(key)), call.user, true);
        return a != null && a.get("user").equals(call.user.get("id")) ? a : null;
    }

    static JsonObject newAttempt(JsonObject c, String kind, JsonElement ref, JsonObject user) {
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId(c));
        a.addProperty("kind", kind);
        a.add("ref", ref);
        a.add("user", user.get("id"));
        a.add("answers", new JsonObject());
        a.addProperty("submitted", false);
        a.addProperty("started_at", System.currentTimeMillis() / 1000);
        c.getAsJsonArray("attempts").add(a);
        return a;
    }

    static int nextId(JsonObject c) {
        int id = c.has("next_id") ? c.get("next_id").getAsInt() : 2000;
        c.addProperty("next_id", id + 1);
        return id;
    }

    /** Spends one of the user's tests; false when none is left. */
    static boolean spendTest(JsonObject user) {
        int left = user.has("test_count") ? user.get("test_count").getAsInt() : 0;
        if (left <= 0) return false;
        user.addProperty("test_count", left - 1);
        return true;
    }

    static JsonArray questionIds(JsonObject c, JsonObject a) {
        switch (str(a, "kind")) {
            case "test": return find(c, "tests", "id", str(a, "ref")).getAsJsonArray("questions");
            case "titan": return find(c, "titan_tests", "id", str(a, "ref")).getAsJsonArray("questions");
            default: return onDemandTopic(c, str(a, "ref")).getAsJsonArray("question_ids");
        }
    }

    static String title(JsonObject c, JsonObject a) {
        switch (str(a, "kind")) {
            case "test": return str(find(c, "tests", "id", str(a, "ref")), "title");
            case "titan": return str(find(c, "titan_tests", "id", str(a, "ref")), "test_name");
            default: return str(find(c, "topics", "id", str(a, "ref")), "title");
        }
    }

    /** Grades an attempt against the answer keys: +4 right, -1 wrong, 0 unmarked. */
    static JsonObject analysis(JsonObject c, JsonObject a) {
        JsonObject answers = a.getAsJsonObject("answers"), out = new JsonObject(), more = new JsonObject();
        int right = 0, wrong = 0, none = 0;
        int[][] byType = new int[3][TYPES.size()], byLevel = new int[3][LEVELS.size()];
        JsonObject bySubject = new JsonObject();
        for (String s : SUBJECTS) bySubject.addProperty(s, 0);
        JsonArray ids = questionIds(c, a);
        for (JsonElement id : ids) {
            JsonObject q = find(c, "questions", "id", id.getAsString());
            String given = str(answers, id.getAsString());
            int result = given.isEmpty() ? 2 : given.equals(str(q, "answer")) ? 0 : 1, marks = result == 0 ? 4 : result == 1 ? -1 : 0;
            if (result == 0) right++; else if (result == 1) wrong++; else none++;
            byType[result][Math.max(0, TYPES.indexOf(str(q, "type")))]++;
            byLevel[result][Math.max(0, LEVELS.indexOf(str(q, "difficulty")))]++;
            if (bySubject.has(str(q, "subject"))) bySubject.addProperty(str(q, "subject"), bySubject.get(str(q, "subject")).getAsInt() + marks);
        }
        int score = 4 * right - wrong, max = 4 * ids.size();
        long taken = (a.has("submitted_at") ? a.get("submitted_at").getAsLong() : System.currentTimeMillis() / 1000) - a.get("started_at").getAsLong();
        String name = title(c, a);
        out.add("id", a.get("id"));
        out.add(str(a, "kind").equals("ondemand") ? "ondemand_test_id" : "student_test_id", a.get("id"));
        out.addProperty("title", name);
        out.addProperty("test_name", name);
        out.addProperty("score", score);
        out.addProperty("max_marks", max);
        out.addProperty("score_format", score + "/" + max);
        out.addProperty("correct", right);
        out.addProperty("incorrect", wrong);
        out.addProperty("unmarked", none);
        out.addProperty("time_taken", Math.max(0, taken));
        for (String s : SUBJECTS) out.add(s.toLowerCase(), bySubject.get(s));
        if (a.get("submitted").getAsBoolean()) {
            List<JsonObject> others = all(c, "attempts", o -> str(o, "kind").equals(str(a, "kind")) && o.get("ref").equals(a.get("ref"))
                    && o.get("submitted").getAsBoolean() && o != a);
            int above = 0, below = 0;
            for (JsonObject o : others) {
                int s = 4 * count(c, o, true) - count(c, o, false);
                if (s > score) above++; else below++;
            }
            out.addProperty("rank", above + 1);
            out.addProperty("percentile", String.format("%.2f", 100.0 * (below + 1) / (others.size() + 1)));
        }
        more.addProperty("accuracy", right + wrong == 0 ? 0 : 100 * right / (right + wrong));
        more.addProperty("avg_time", right + wrong == 0 ? 0 : Math.max(0, taken) / (right + wrong));
        more.addProperty("percentage", max == 0 ? 0 : Math.max(0, 100 * score / max));
        String[] results = {"correct", "incorrect", "unmarked"};
        for (int r = 0; r < 3; r++) {
            more.add(results[r] + "_type", new com.google.gson.Gson().toJsonTree(byType[r]));
            more.add(results[r] + "_difficulty", new com.google.gson.Gson().toJsonTree(byLevel[r]));
        }
        out.add("analysis", more);
        return out;
    }

    static int count(JsonObject c, JsonObject a, boolean right) {
        int n = 0;
        for (JsonElement id : questionIds(c, a)) {
            String given = str(a.getAsJsonObject("answers"), id.getAsString());
            if (!given.isEmpty() && given.equals(str(find(c, "questions", "id", id.getAsString()), "answer")) == right) n++;
        }
        return n;
    }

    static JsonObject onDemandTopic(JsonObject c, String topicId) {
        JsonObject topic = find(c, "topics", "id", topicId);
        JsonObject row = topic == null ? null : find(c, "ondemand", "topic", str(topic, "slug"));
        return row == null ? null : onDemandTopic(c, row);
    }

    static JsonObject onDemandTopic(JsonObject c, JsonObject row) {
        JsonObject t = find(topicRows(c, null), "slug", str(row, "topic"));
        JsonObject out = new JsonObject();
        out.add("topic_id", t.get("id"));
        out.add("title", t.get("title"));
        out.add("subject", t.get("subject"));
        out.add("question_ids", t.get("questions"));
        out.addProperty("questions", String.valueOf(t.getAsJsonArray("questions").size()));
        out.addProperty("test_length", String.valueOf(3 * t.getAsJsonArray("questions").size()));
        out.add("free", row.get("free"));
        return out;
    }

    // ---- bookmarks and comments

    static JsonArray bookmarks(JsonObject c, JsonObject user) {
        JsonObject all = c.getAsJsonObject("bookmarks");
        String key = str(user, "id");
        if (!all.has(key)) all.add(key, new JsonArray());
        return all.getAsJsonArray(key);
    }

    /** The practice papers the user marked solved (prime/dpssolved). */
    static JsonArray solved(JsonObject c, JsonObject user) {
        if (!c.has("solved_dps")) c.add("solved_dps", new JsonObject());
        JsonObject all = c.getAsJsonObject("solved_dps");
        if (!all.has(str(user, "id"))) all.add(str(user, "id"), new JsonArray());
        return all.getAsJsonArray(str(user, "id"));
    }

    static JsonObject bookmarkIds(JsonObject c, JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("question_ids", bookmarks(c, user).deepCopy());
        return out;
    }

    /** Bookmarked questions with their answers, 50 a page from "offset". */
    static Reply bookmarkedPage(JsonObject c, BackendStandIn.Call call, Predicate<JsonObject> test) {
        JsonArray ids = new JsonArray();
        for (JsonElement id : bookmarks(c, call.user)) if (test.test(find(c, "questions", "id", id.getAsString()))) ids.add(id);
        int offset = Math.min(ids.size(), Math.max(0, number(call.params.getOrDefault("offset", "0")).getAsInt()));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(ids.size(), offset + 50); i++) page.add(ids.get(i));
        JsonObject out = new JsonObject();
        out.add("questions", paper(c, page, call.user, null, true));
        return reply(out);
    }

    /** The ids of the videos the user bookmarked ("video_bookmarks", by user id). */
    static JsonArray videoBookmarks(JsonObject c, JsonObject user) {
        if (!c.has("video_bookmarks")) c.add("video_bookmarks", new JsonObject());
        JsonObject all = c.getAsJsonObject("video_bookmarks");
        if (!all.has(str(user, "id"))) all.add(str(user, "id"), new JsonArray());
        return all.getAsJsonArray(str(user, "id"));
    }

    /** The comment a path names: video, comment, and optionally the reply inside that comment. */
    static JsonObject comment(JsonObject c, String video, String id, String reply) {
        JsonObject top = find(c, "comments", "id", id);
        if (top == null || !str(top, "video_id").equals(video)) return null;
        return reply == null ? top : find(top.getAsJsonArray("children"), "id", reply);
    }

    static JsonObject commentView(BackendStandIn b, JsonObject comment) {
        JsonObject v = comment.deepCopy(), user = userById(b, comment.get("student_id"));
        v.addProperty("username", str(user, "username"));
        v.addProperty("profile_picture", str(user, "profile_picture"));
        v.addProperty("like_count", comment.getAsJsonArray("likes").size());
        if (v.has("children")) {
            JsonArray children = new JsonArray();
            for (JsonElement child : comment.getAsJsonArray("children")) children.add(commentView(b, child.getAsJsonObject()));
            v.add("children", children);
        }
        return v;
    }

    static JsonObject userById(BackendStandIn b, JsonElement id) {
        return first(all(b.data.getAsJsonArray("users"), u -> u.get("id").equals(id)));
    }

    static String picture(BackendStandIn b, JsonObject user) {
        return str(user, "profile_picture").isEmpty() ? b.baseUrl() + "files/avatar-" + str(user, "id") + ".png" : str(user, "profile_picture");
    }

    // ---- Titan tests

    /** A Titan test made from the chosen topic ids, not yet saved. */
    static JsonObject draftTitan(JsonObject c, String topicIds, JsonObject user) {
        JsonObject t = new JsonObject();
        JsonArray slugs = new JsonArray(), questions = new JsonArray();
        for (JsonElement row : topicRows(c, null))
            if (Arrays.asList(topicIds.split(",")).contains(str(row.getAsJsonObject(), "id"))) {
                slugs.add(row.getAsJsonObject().get("slug"));
                questions.addAll(row.getAsJsonObject().getAsJsonArray("questions"));
            }
        t.addProperty("id", 0);
        t.addProperty("test_name", str(user, "name") + "'s Titan test");
        t.add("created_by", user.get("id"));
        t.add("topics", slugs);
        t.add("questions", questions);
        t.addProperty("test_length", String.valueOf(3 * questions.size()));
        t.addProperty("test_duration", "2 days");
        t.addProperty("open_test", 0);
        t.add("invited", new JsonArray());
        t.addProperty("start_time", new java.text.SimpleDateFormat("dd MMM yyyy HH:mm").format(new java.util.Date()));
        return t;
    }

    static JsonArray titanRows(BackendStandIn b, JsonObject c, List<JsonObject> tests) {
        JsonArray out = new JsonArray();
        for (JsonObject t : tests) {
            JsonObject row = new JsonObject(), creator = userById(b, t.get("created_by"));
            row.add("id", t.get("id"));
            row.add("test_name", t.get("test_name"));
            row.addProperty("created_by", str(creator, "name"));
            row.addProperty("student_name", str(creator, "name"));
            row.addProperty("student_pic", picture(b, creator));
            row.addProperty("test_type", t.get("open_test").getAsInt() == 1 ? "Open Test" : "Private Test");
            row.addProperty("no_of_questions", String.valueOf(t.getAsJsonArray("questions").size()));
            row.add("test_length", t.get("test_length"));
            row.add("test_duration", t.get("test_duration"));
            row.add("start_time", t.get("start_time"));
            row.addProperty("joined_students", String.valueOf(all(c, "attempts", a -> str(a, "kind").equals("titan") && a.get("ref").equals(t.get("id"))).size()));
            row.add("topics", topicRows(c, t.getAsJsonArray("topics")));
            out.add(row);
        }
        return out;
    }

    static JsonObject resultRow(BackendStandIn b, JsonObject c, JsonObject a) {
        JsonObject row = analysis(c, a), user = userById(b, a.get("user"));
        row.addProperty("student_name", str(user, "name"));
        row.addProperty("student_pic", picture(b, user));
        long t = row.get("time_taken").getAsLong();
        row.addProperty("time_taken", String.format("%02d:%02d", t / 60, t % 60));
        return row;
    }

    // ---- file contents: WAV audio and a one-page PDF

    /** Half a second of a square-wave tone: 8 kHz, 8-bit mono PCM. */
    static byte[] wav() {
        int n = 4000;
        ByteBuffer w = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        w.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) w.put((byte) ((i / 9) % 2 == 0 ? 0xA0 : 0x60));
        return w.array();
    }

    /** A one-page PDF that shows the title. */
    static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 72 720 Td (" + title.replaceAll("[^ -~]|[()\\\\]", "") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
