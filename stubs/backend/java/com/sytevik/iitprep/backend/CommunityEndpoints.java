/* Part of the backend stand-in (see BackendStandIn): the endpoints for doubts, discussions and the battalion (commands, calls, problems, payments).
 * Seeded from community.json. A battalion's "commanders" and "students" lists are its membership (each member's
 * battalion_id follows them). Pictures and audio sent as base64 are kept in data "uploads" under the file name the
 * items then carry. A doubt asked with no doubts left is kept as "Unpaid" and can be re-asked once the count allows. */
package com.sytevik.iitprep.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sytevik.iitprep.backend.BackendStandIn.Call;
import com.sytevik.iitprep.backend.BackendStandIn.Reply;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.sytevik.iitprep.backend.BackendStandIn.ok;
import static com.sytevik.iitprep.backend.BackendStandIn.refuse;

class CommunityEndpoints {
    private static final String STAMP = "yyyy-MM-dd HH:mm:ss";

    static void register(BackendStandIn b) {
        JsonObject data = b.data;
        for (JsonElement e : data.getAsJsonArray("battalions"))
            for (JsonObject member : members(e.getAsJsonObject())) {
                JsonObject user = userById(b, member.get("user_id").getAsInt());
                if (user != null) user.addProperty("battalion_id", e.getAsJsonObject().get("id").getAsInt());
            }

        // Doubts: asking spends one doubt from the user's doubt_count.
        b.on("POST", "doubts/askdoubt", call -> {
            String subject = p(call, "subject"), text = p(call, "doubt");
            if (subject.isEmpty() || subject.equals("null") || text.isEmpty()) return refuse(422, "Please select a subject and enter your doubt.");
            JsonObject question = question(b, p(call, "question_id"));
            JsonObject doubt = new JsonObject();
            doubt.addProperty("id", nextId(data.getAsJsonArray("doubts"), "id"));
            doubt.addProperty("user_id", id(call.user));
            doubt.addProperty("subject", subject);
            doubt.add("question_id", question == null ? JsonNull.INSTANCE : question.get("id"));
            doubt.addProperty("has_latex", text.contains("$$") || question != null && question.get("has_latex").getAsBoolean());
            boolean paid = count(call.user) > 0;
            doubt.addProperty("status", paid ? "Pending" : "Unpaid");
            doubt.addProperty("doubt", text);
            doubt.addProperty("doubt_image", upload(b, "doubts", ".jpg", call.params.get("doubt_image")));
            doubt.addProperty("created_at", now());
            for (String k : new String[]{"dr_text", "dr_image", "dr_audio"}) doubt.add(k, JsonNull.INSTANCE);
            data.getAsJsonArray("doubts").add(doubt);
            if (paid) call.user.addProperty("doubt_count", count(call.user) - 1);
            JsonObject body = ok(paid ? "Your doubt has been submitted" : "You have no doubts left: your doubt is saved and can be asked once you buy doubts",
                    pick(doubt, "id", "status"));
            body.addProperty("doubt_count", count(call.user));
            return new Reply(200, body);
        });
        b.on("POST", "doubts/mydoubts", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : newestFirst(where(data.getAsJsonArray("doubts"), "user_id", id(call.user)))) {
                JsonObject item = pick(d, "id", "subject", "doubt", "status", "has_latex");
                item.addProperty("date_to_display", show(d.get("created_at").getAsString(), "dd MMM yyyy"));
                item.addProperty("doubt_image", !d.get("doubt_image").isJsonNull());
                list.add(item);
            }
            JsonObject body = ok("", list);
            body.addProperty("doubt_count", count(call.user));
            return new Reply(200, body);
        });
        b.on("POST", "doubts/getdoubt", call -> {
            JsonObject d = find(data.getAsJsonArray("doubts"), "id", p(call, "doubt_id"));
            if (d == null || id(d.get("user_id")) != id(call.user)) return refuse(404, "No such doubt");
            JsonObject item = pick(d, "id", "subject", "doubt", "doubt_image", "status", "has_latex", "dr_text", "dr_image", "dr_audio");
            item.addProperty("date_to_display", show(d.get("created_at").getAsString(), "dd MMM yyyy"));
            JsonObject question = d.get("question_id").isJsonNull() ? null : question(b, d.get("question_id").getAsString());
            item.add("question", question == null ? JsonNull.INSTANCE : question.deepCopy());
            return new Reply(200, ok("", item));
        });
        b.on("POST", "doubts/reaskdoubt", call -> {
            JsonObject d = find(data.getAsJsonArray("doubts"), "id", p(call, "unasked_doubt_id"));
            if (d == null || id(d.get("user_id")) != id(call.user)) return refuse(404, "No such doubt");
            if (!d.get("status").getAsString().equals("Unpaid")) return refuse(422, "This doubt has already been asked.");
            if (count(call.user) <= 0) return refuse(422, "You have no doubts left. Please buy doubts to ask this one.");
            d.addProperty("status", "Pending");
            call.user.addProperty("doubt_count", count(call.user) - 1);
            JsonObject body = ok("Your doubt has been submitted", pick(d, "id", "status"));
            body.addProperty("doubt_count", count(call.user));
            return new Reply(200, body);
        });

        // Discussions: categories nest by parent_id; a thread's subject is its top category.
        b.on("POST", "discussions/getcategories", call -> {
            JsonArray categories = data.getAsJsonArray("discussion_categories");
            String slug = p(call, "slug");
            JsonObject category = slug.isEmpty() ? null : find(categories, "slug", slug);
            if (!slug.isEmpty() && category == null) return refuse(404, "No such category");
            JsonArray children = new JsonArray();
            for (JsonObject c : where(categories, "parent_id", category == null ? 0 : id(category)))
                children.add(pick(c, "id", "category", "slug"));
            if (category == null) return new Reply(200, ok("", children));
            JsonArray threads = new JsonArray();
            for (JsonObject t : newestFirst(where(data.getAsJsonArray("discussion_threads"), "category_id", id(category))))
                threads.add(thread(b, t, call.user, false));
            JsonObject result = new JsonObject();
            result.add("child_categories", children);
            result.add("threads", threads);
            result.add("allow_thread_creation", category.get("allow_thread_creation"));
            return new Reply(200, ok("", result));
        });
        b.on("POST", "discussions/addthread", call -> {
            JsonObject category = find(data.getAsJsonArray("discussion_categories"), "id", p(call, "discussion_category_id"));
            if (category == null) return refuse(422, "Please select a category.");
            if (!category.get("allow_thread_creation").getAsBoolean()) return refuse(422, "New threads can't be started in this category.");
            if (p(call, "title").isEmpty() || p(call, "content").isEmpty()) return refuse(422, "Please enter a title and a message.");
            JsonObject t = new JsonObject();
            int threadId = nextId(data.getAsJsonArray("discussion_threads"), "id");
            t.addProperty("id", threadId);
            t.addProperty("category_id", id(category));
            t.addProperty("slug", p(call, "title").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "") + "-" + threadId);
            t.addProperty("title", p(call, "title"));
            t.addProperty("content", p(call, "content"));
            t.addProperty("thread_image", upload(b, "discussion", ".jpg", call.params.get("thread_image")));
            t.addProperty("creator_id", id(call.user));
            t.addProperty("created_at", now());
            t.addProperty("answered", false);
            t.add("followers", new JsonArray());
            t.add("markers", new JsonArray());
            data.getAsJsonArray("discussion_threads").add(t);
            return new Reply(200, ok("Your thread has been posted", thread(b, t, call.user, false)));
        });
        b.on("POST", "discussions/getthreadposts", call -> {
            JsonObject t = find(data.getAsJsonArray("discussion_threads"), "slug", p(call, "slug"));
            return t == null ? refuse(404, "No such thread") : new Reply(200, ok("", thread(b, t, call.user, true)));
        });
        b.on("POST", "discussions/addpost", call -> {
            JsonObject t = find(data.getAsJsonArray("discussion_threads"), "id", p(call, "discussion_thread_id"));
            if (t == null) return refuse(404, "No such thread");
            if (t.get("answered").getAsBoolean()) return refuse(422, "This thread has been answered and takes no more replies.");
            if (p(call, "post").isEmpty()) return refuse(422, "Please enter message.");
            JsonObject post = new JsonObject();
            post.addProperty("id", nextId(data.getAsJsonArray("discussion_posts"), "id"));
            post.addProperty("thread_id", id(t));
            post.addProperty("creator_id", id(call.user));
            post.addProperty("post", p(call, "post"));
            post.addProperty("post_image", upload(b, "discussion", ".jpg", call.params.get("post_image")));
            post.addProperty("created_at", now());
            post.add("votes", new JsonObject());
            data.getAsJsonArray("discussion_posts").add(post);
            return new Reply(200, ok("Your reply has been posted", post(b, post)));
        });
        b.on("POST", "discussions/deletepost", call -> {
            JsonObject post = find(data.getAsJsonArray("discussion_posts"), "id", p(call, "discussion_post_id"));
            if (post == null) return refuse(404, "No such post");
            if (id(post.get("creator_id")) != id(call.user)) return refuse(403, "You can delete only your own replies.");
            data.getAsJsonArray("discussion_posts").remove(post);
            return new Reply(200, ok("Your reply has been deleted", null));
        });
        b.on("POST", "discussions/togglepostvote", call -> {
            JsonObject post = find(data.getAsJsonArray("discussion_posts"), "id", p(call, "discussion_post_id"));
            if (post == null) return refuse(404, "No such post");
            if (!p(call, "vote").matches("-?1")) return refuse(422, "A vote is 1 or -1.");
            JsonObject votes = post.getAsJsonObject("votes");
            String me = String.valueOf(id(call.user));
            boolean same = votes.has(me) && votes.get(me).getAsString().equals(p(call, "vote"));
            if (same) votes.remove(me); else votes.addProperty(me, Integer.parseInt(p(call, "vote")));
            return new Reply(200, ok(same ? "Your vote has been removed" : "Your vote has been recorded", post(b, post)));
        });
        b.on("POST", "discussions/(togglefollowpost|togglebookmarkthread)", call -> {
            JsonObject t = find(data.getAsJsonArray("discussion_threads"), "id", p(call, "discussion_thread_id"));
            if (t == null) return refuse(404, "No such thread");
            boolean follow = call.path.group(1).equals("togglefollowpost");
            boolean on = toggle(t.getAsJsonArray(follow ? "followers" : "markers"), id(call.user));
            return new Reply(200, ok((follow ? "Thread " + (on ? "followed" : "unfollowed") : "Thread " + (on ? "marked" : "unmarked")), null));
        });
        // Lists for the "my threads", "top unanswered" and "marked threads" screens.
        b.on("POST", "discussions/(getmythreads|gettopunanswered|getbookmarkedthreads)", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : newestFirst(where(data.getAsJsonArray("discussion_threads"), null, 0))) {
                JsonObject item = thread(b, t, call.user, false);
                String which = call.path.group(1);
                if (which.equals("getmythreads") ? id(t.get("creator_id")) == id(call.user)
                        : which.equals("getbookmarkedthreads") ? item.get("thread_marked").getAsBoolean() : !t.get("answered").getAsBoolean()) list.add(item);
            }
            return new Reply(200, ok("", list));
        });
        b.on("POST", "discussions/markthreadanswered", call -> {
            JsonObject t = find(data.getAsJsonArray("discussion_threads"), "id", p(call, "discussion_thread_id"));
            if (t == null) return refuse(404, "No such thread");
            if (id(t.get("creator_id")) != id(call.user)) return refuse(403, "Only the thread's author can mark it answered.");
            t.addProperty("answered", true);
            return new Reply(200, ok("Thread marked as answered", null));
        });

        // Battalion: the caller's battalion comes from the membership lists.
        b.on("GET", "battalion/best", call -> {
            List<JsonObject> all = where(data.getAsJsonArray("battalions"), null, 0);
            all.sort((x, y) -> y.get("points").getAsInt() - x.get("points").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonObject battalion : all) {
                JsonObject item = pick(battalion, "id", "name", "points", "thumbnail");
                item.addProperty("members", memberCount(battalion));
                list.add(item);
            }
            return new Reply(200, ok("", list));
        });
        b.on("GET", "battalion/(\\d+)/details", call -> {
            JsonObject battalion = find(data.getAsJsonArray("battalions"), "id", call.path.group(1));
            if (battalion == null || !battalion.has("students")) return refuse(404, "No such battalion");
            if (member(battalion, id(call.user)) == null) return refuse(403, "You are not a member of this battalion.");
            JsonObject result = pick(battalion, "id", "name", "thumbnail", "points");
            result.addProperty("members", memberCount(battalion));
            JsonArray commanders = battalion.getAsJsonArray("commanders");
            for (int i = 0; i < 2; i++) {
                JsonObject c = pick(commanders.get(i).getAsJsonObject(), "user_id", "username", "passout", "college", "degree");
                c.addProperty("profile_picture", b.baseUrl() + "media/" + commanders.get(i).getAsJsonObject().get("picture").getAsString());
                result.add("commander_" + (i + 1), c);
            }
            JsonArray students = new JsonArray();
            for (JsonElement s : battalion.getAsJsonArray("students")) students.add(student(b, s.getAsJsonObject()));
            result.add("students", students);
            return new Reply(200, ok("", result));
        });
        b.on("GET", "battalion/home", call -> {
            JsonObject battalion = commanded(b, call.user);
            if (battalion == null) return notCommander();
            JsonObject calls = callLists(b, battalion);
            long nowSeconds = System.currentTimeMillis() / 1000;
            boolean callsDue = false, commandToday = false, problemsOpen = false;
            for (JsonElement c : calls.getAsJsonArray("scheduled_call_list"))
                callsDue |= c.getAsJsonObject().get("scheduletimestamp").getAsLong() <= nowSeconds;
            for (JsonObject c : where(data.getAsJsonArray("battalion_commands"), "commander_id", id(call.user)))
                commandToday |= c.get("created_at").getAsString().startsWith(today());
            for (JsonObject pr : where(data.getAsJsonArray("battalion_problems"), "battalion_id", id(battalion)))
                problemsOpen |= pr.get("status").getAsString().equals("Pending");
            JsonObject attendance = data.has("attendance") ? data.getAsJsonObject("attendance").getAsJsonObject(call.user.get("username").getAsString()) : null;
            boolean attended = attendance != null && attendance.has("last_entry") && attendance.get("last_entry").getAsString().startsWith(today());
            JsonArray tasks = new JsonArray();
            task(tasks, "attendance", "Mark Attendance", attended);
            task(tasks, "give_command", "Give a Command", commandToday);
            task(tasks, "schedule_calls", "Schedule Calls", calls.getAsJsonArray("preferred_call_list").size() == 0);
            task(tasks, "solve_problems", "Solve Problems", !problemsOpen);
            task(tasks, "make_calls", "Make Calls", !callsDue);
            JsonObject result = new JsonObject();
            result.add("task_list", tasks);
            result.add("scheduled_call_list", calls.get("scheduled_call_list"));
            return new Reply(200, ok("", result));
        });
        b.on("GET", "battalion/payments", call -> {
            if (commanded(b, call.user) == null) return notCommander();
            int earned = 0, pending = 0;
            JsonArray list = new JsonArray();
            for (JsonObject pay : where(data.getAsJsonArray("battalion_payments"), "commander_id", id(call.user))) {
                if (pay.get("status").getAsString().equals("Paid")) earned += pay.get("amount").getAsInt();
                else pending += pay.get("amount").getAsInt();
                list.add(pick(pay, "amount", "date", "status", "details"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("total_earned", earned);
            result.addProperty("payment_pending", pending);
            result.add("list", list);
            return new Reply(200, ok("", result));
        });

        // Commands: a commander sends them to all, some or one of the battalion's students.
        b.on("GET", "battalion/commands/(commander|user)", call -> {
            boolean mine = call.path.group(1).equals("commander");
            JsonObject battalion = mine ? commanded(b, call.user) : battalionOf(b, call.user);
            if (battalion == null) return mine ? notCommander() : refuse(403, "You are not in a battalion.");
            JsonArray list = new JsonArray();
            for (JsonObject c : newestFirst(where(data.getAsJsonArray("battalion_commands"), mine ? "commander_id" : "battalion_id", mine ? id(call.user) : id(battalion))))
                if (mine || c.getAsJsonArray("student_ids").contains(call.user.get("id"))) list.add(command(b, c));
            return new Reply(200, ok("", list));
        });
        b.on("GET", "battalion/commands/create", call -> {
            JsonObject battalion = commanded(b, call.user);
            if (battalion == null) return notCommander();
            JsonArray students = new JsonArray();
            for (JsonElement s : battalion.getAsJsonArray("students")) students.add(pick(student(b, s.getAsJsonObject()), "student_id", "name", "profile_picture"));
            JsonObject result = new JsonObject();
            result.add("students", students);
            result.add("command_types", data.get("command_types"));
            return new Reply(200, ok("", result));
        });
        b.on("POST", "battalion/commands/create", call -> {
            JsonObject battalion = commanded(b, call.user);
            if (battalion == null) return notCommander();
            Reply bad = checkCommand(b, call);
            if (bad != null) return bad;
            JsonArray ids = new JsonArray();
            for (JsonElement s : battalion.getAsJsonArray("students")) {
                JsonElement student = s.getAsJsonObject().get("user_id");
                if (p(call, "send_to").equals("all") || List.of(p(call, "student_ids").split(",")).contains(student.getAsString())) ids.add(student);
            }
            if (ids.size() == 0) return refuse(422, "Please select students.");
            JsonObject c = new JsonObject();
            c.addProperty("command_id", nextId(data.getAsJsonArray("battalion_commands"), "command_id"));
            c.addProperty("battalion_id", id(battalion));
            c.addProperty("commander_id", id(call.user));
            c.addProperty("type", p(call, "type"));
            c.addProperty("content", p(call, "content"));
            c.addProperty("thumbnail", upload(b, "commands", ".jpg", call.params.get("thumbnail")));
            c.addProperty("send_to", p(call, "send_to").isEmpty() ? "multiple" : p(call, "send_to"));
            c.add("student_ids", ids);
            c.addProperty("created_at", now());
            data.getAsJsonArray("battalion_commands").add(c);
            return new Reply(200, ok("Command sent", command(b, c)));
        });
        b.on("(PATCH|DELETE)", "battalion/commands/(\\d+)", call -> {
            JsonObject c = find(data.getAsJsonArray("battalion_commands"), "command_id", call.path.group(2));
            if (c == null) return refuse(404, "No such command");
            if (id(c.get("commander_id")) != id(call.user)) return notCommander();
            if (call.method.equals("DELETE")) {
                data.getAsJsonArray("battalion_commands").remove(c);
                return new Reply(200, ok("Command deleted", null));
            }
            Reply bad = checkCommand(b, call);
            if (bad != null) return bad;
            c.addProperty("type", p(call, "type"));
            c.addProperty("content", p(call, "content"));
            String thumbnail = upload(b, "commands", ".jpg", call.params.get("thumbnail"));
            if (thumbnail != null) c.addProperty("thumbnail", thumbnail);
            return new Reply(200, ok("Command updated", command(b, c)));
        });

        // Calls between a commander and the battalion's students.
        b.on("GET", "battalion/calls/list", call -> {
            JsonObject battalion = commanded(b, call.user);
            return battalion == null ? notCommander() : new Reply(200, ok("", callLists(b, battalion)));
        });
        b.on("GET", "battalion/calls/(commander|student)", call -> {
            boolean commander = call.path.group(1).equals("commander");
            if (commander && commanded(b, call.user) == null) return notCommander();
            JsonArray list = new JsonArray();
            List<JsonObject> calls = where(data.getAsJsonArray("battalion_calls"), commander ? "commander_id" : "student_id", id(call.user));
            calls.sort((x, y) -> y.get("scheduled_at").getAsString().compareTo(x.get("scheduled_at").getAsString()));
            for (JsonObject c : calls) {
                JsonObject item = callItem(b, c);
                if (!commander) {
                    item.remove("student_name");
                    item.addProperty("commander_name", name(userById(b, c.get("commander_id").getAsInt())));
                }
                list.add(item);
            }
            return new Reply(200, ok("", list));
        });
        b.on("POST", "battalion/calls/schedule", call -> {
            JsonObject battalion = commanded(b, call.user);
            if (battalion == null) return notCommander();
            JsonObject student = member(battalion, Integer.parseInt("0" + p(call, "student_id").replaceAll("\\D", "")));
            if (student == null || !battalion.getAsJsonArray("students").contains(student)) return refuse(422, "This student is not in your battalion.");
            if (parse(p(call, "time")) == null) return refuse(422, "Please enter schedule time.");
            JsonObject c = new JsonObject();
            int callId = nextId(data.getAsJsonArray("battalion_calls"), "call_id");
            c.addProperty("call_id", callId);
            c.addProperty("battalion_id", id(battalion));
            c.addProperty("commander_id", id(call.user));
            c.add("student_id", student.get("user_id"));
            c.addProperty("scheduled_at", p(call, "time"));
            c.addProperty("status", "scheduled");
            c.addProperty("meeting_id", "battalion" + id(battalion) + "call" + callId);
            c.add("notes", new JsonArray());
            c.addProperty("duration", 0);
            data.getAsJsonArray("battalion_calls").add(c);
            return new Reply(200, ok("Call scheduled", callItem(b, c)));
        });
        b.on("POST", "battalion/calls/(reschedule|change-call-details|start-call|enter-call-details)", call -> {
            JsonObject c = find(data.getAsJsonArray("battalion_calls"), "call_id", p(call, "call_id"));
            if (c == null) return refuse(404, "No such call");
            if (id(c.get("commander_id")) != id(call.user)) return notCommander();
            String action = call.path.group(1), message;
            if (!p(call, "notes").isEmpty()) c.getAsJsonArray("notes").add(p(call, "notes"));
            if (action.equals("reschedule")) {
                if (parse(p(call, "new_time")) == null) return refuse(422, "Please enter schedule time.");
                c.addProperty("scheduled_at", p(call, "new_time"));
                c.addProperty("status", "scheduled");
                message = "Call rescheduled";
            } else if (action.equals("change-call-details")) {
                if (!p(call, "status").isEmpty() && !p(call, "status").matches("dropped|cancelled")) return refuse(422, "A call's status is dropped or cancelled.");
                if (!p(call, "status").isEmpty()) c.addProperty("status", p(call, "status"));
                message = "Call details saved";
            } else if (action.equals("start-call")) {
                if (!c.get("status").getAsString().matches("scheduled|ongoing")) return refuse(422, "This call is not scheduled.");
                c.addProperty("status", "ongoing");
                message = "Call started";
            } else {
                c.addProperty("duration", Integer.parseInt("0" + p(call, "duration").replaceAll("\\D", "")));
                c.addProperty("status", "completed");
                message = "Call details saved";
            }
            return new Reply(200, ok(message, callItem(b, c)));
        });

        // Problems: a student raises them, the battalion's commander answers or declines them.
        b.on("GET", "battalion/problems", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject pr : newestFirst(where(data.getAsJsonArray("battalion_problems"), "student_id", id(call.user))))
                list.add(problem(b, pr, false));
            return new Reply(200, ok("", list));
        });
        b.on("POST", "battalion/problems", call -> {
            JsonObject battalion = battalionOf(b, call.user);
            if (battalion == null || !battalion.getAsJsonArray("students").contains(member(battalion, id(call.user))))
                return refuse(403, "Only a battalion's students can raise a problem.");
            if (p(call, "problem").isEmpty()) return refuse(422, "Please enter your problem");
            JsonObject command = p(call, "command_id").isEmpty() ? null : find(data.getAsJsonArray("battalion_commands"), "command_id", p(call, "command_id"));
            if (!p(call, "command_id").isEmpty() && (command == null || command.get("battalion_id").getAsInt() != id(battalion))) return refuse(422, "No such command");
            JsonObject pr = new JsonObject();
            pr.addProperty("problem_id", nextId(data.getAsJsonArray("battalion_problems"), "problem_id"));
            pr.addProperty("battalion_id", id(battalion));
            pr.addProperty("student_id", id(call.user));
            pr.addProperty("problem", p(call, "problem"));
            pr.addProperty("problem_image", upload(b, "problems", ".jpg", call.params.get("problem_image")));
            pr.addProperty("type", command == null ? null : "command");
            pr.add("type_id", command == null ? JsonNull.INSTANCE : command.get("command_id"));
            pr.addProperty("status", "Pending");
            pr.addProperty("created_at", now());
            for (String k : new String[]{"pr_text", "pr_image", "pr_audio"}) pr.add(k, JsonNull.INSTANCE);
            data.getAsJsonArray("battalion_problems").add(pr);
            return new Reply(200, ok("Your problem has been sent to your commander", problem(b, pr, false)));
        });
        b.on("GET", "battalion/problems/(new|declined|resolved)", call -> {
            JsonObject battalion = commanded(b, call.user);
            if (battalion == null) return notCommander();
            String status = call.path.group(1).equals("new") ? "Pending" : call.path.group(1).equals("declined") ? "Declined" : "Answered";
            JsonArray list = new JsonArray();
            for (JsonObject pr : newestFirst(where(data.getAsJsonArray("battalion_problems"), "battalion_id", id(battalion))))
                if (pr.get("status").getAsString().equals(status)) list.add(problem(b, pr, false));
            return new Reply(200, ok("", list));
        });
        b.on("GET", "battalion/problems/(\\d+)(/details)?", call -> {
            JsonObject pr = find(data.getAsJsonArray("battalion_problems"), "problem_id", call.path.group(1));
            if (pr == null) return refuse(404, "No such problem");
            boolean commander = call.path.group(2) != null;
            if (commander ? !commands(b, call.user, pr) : id(pr.get("student_id")) != id(call.user))
                return commander ? notCommander() : refuse(403, "This is not your problem.");
            return new Reply(200, ok("", problem(b, pr, true)));
        });
        b.on("POST", "battalion/problems/(\\d+)", call -> {
            JsonObject pr = find(data.getAsJsonArray("battalion_problems"), "problem_id", call.path.group(1));
            if (pr == null) return refuse(404, "No such problem");
            if (!commands(b, call.user, pr)) return notCommander();
            String status = p(call, "status");
            if (!status.matches("Answered|Declined")) return refuse(422, "A problem is Answered or Declined.");
            if (p(call, "pr_text").isEmpty()) return refuse(422, status.equals("Answered") ? "Please enter your answer" : "Please enter decline reason");
            pr.addProperty("status", status);
            pr.addProperty("pr_text", p(call, "pr_text"));
            JsonElement reasons = data.getAsJsonObject("settings").get("problem_decline_reasons");
            if (reasons != null && reasons.isJsonObject() && reasons.getAsJsonObject().has("options"))
                for (JsonElement reason : reasons.getAsJsonObject().getAsJsonArray("options"))
                    if (reason.isJsonObject() && reason.getAsJsonObject().has("key") && p(call, "pr_text").equals(reason.getAsJsonObject().get("key").getAsString())) pr.add("pr_text", reason.getAsJsonObject().get("value"));
            String image = upload(b, "problems", ".jpg", call.params.get("pr_image")), audio = upload(b, "problems", ".m4a", call.params.get("pr_audio"));
            if (image != null) pr.addProperty("pr_image", image);
            if (audio != null) pr.addProperty("pr_audio", audio);
            return new Reply(200, ok(status.equals("Answered") ? "Problem answered" : "Problem declined", problem(b, pr, true)));
        });
    }

    private static JsonObject thread(BackendStandIn b, JsonObject t, JsonObject user, boolean withPosts) {
        JsonObject item = pick(t, "id", "slug", "title", "content", "thread_image", "creator_id", "answered");
        JsonObject creator = userById(b, t.get("creator_id").getAsInt());
        item.addProperty("creator", name(creator));
        item.add("creator_profile_pic", picture(creator));
        item.addProperty("created_at", show(t.get("created_at").getAsString(), "dd MMM yyyy, hh:mm a"));
        JsonObject category = find(b.data.getAsJsonArray("discussion_categories"), "id", t.get("category_id").getAsString());
        while (category.get("parent_id").getAsInt() != 0)
            category = find(b.data.getAsJsonArray("discussion_categories"), "id", category.get("parent_id").getAsString());
        item.add("subject", category.get("category"));
        item.addProperty("user_follows_thread", t.getAsJsonArray("followers").contains(user.get("id")));
        item.addProperty("thread_marked", t.getAsJsonArray("markers").contains(user.get("id")));
        List<JsonObject> posts = where(b.data.getAsJsonArray("discussion_posts"), "thread_id", id(t));
        item.addProperty("post_count", posts.size());
        if (withPosts) {
            JsonArray list = new JsonArray();
            for (JsonObject post : posts) list.add(post(b, post));
            item.add("posts", list);
        }
        return item;
    }

    private static JsonObject post(BackendStandIn b, JsonObject post) {
        JsonObject item = pick(post, "id", "creator_id", "post", "post_image");
        item.addProperty("creator", name(userById(b, post.get("creator_id").getAsInt())));
        item.addProperty("created_at", show(post.get("created_at").getAsString(), "dd MMM yyyy, hh:mm a"));
        int up = 0, down = 0;
        for (String voter : post.getAsJsonObject("votes").keySet()) {
            if (post.getAsJsonObject("votes").get(voter).getAsInt() > 0) up++; else down++;
        }
        item.addProperty("upvotes", up);
        item.addProperty("downvotes", down);
        return item;
    }

    private static JsonObject student(BackendStandIn b, JsonObject membership) {
        JsonObject user = userById(b, membership.get("user_id").getAsInt());
        JsonObject item = new JsonObject();
        item.add("student_id", membership.get("user_id"));
        item.addProperty("name", name(user));
        item.addProperty("username", user.get("username").getAsString());
        item.add("batch", user.get("batch_name"));
        item.addProperty("joined_on", show(membership.get("joined_on").getAsString(), "dd MMM yyyy"));
        item.addProperty("created_at", parse(membership.get("joined_on").getAsString()).getTime() / 1000);
        item.addProperty("prime_exclusive", String.valueOf(user.get("subscription_type").getAsString().equals("prime")));
        item.addProperty("subscription_exclusive", String.valueOf(!user.get("subscription_type").getAsString().isEmpty()));
        if (!picture(user).isJsonNull()) item.add("profile_picture", picture(user));
        return item;
    }

    private static JsonObject command(BackendStandIn b, JsonObject c) {
        JsonObject item = pick(c, "command_id", "type", "content", "send_to", "student_ids");
        if (!c.get("thumbnail").isJsonNull()) item.add("thumbnail", c.get("thumbnail"));
        List<String> names = new ArrayList<>();
        for (JsonElement s : c.getAsJsonArray("student_ids")) names.add(name(userById(b, s.getAsInt())));
        item.addProperty("students", String.join(", ", names));
        item.addProperty("created_at", show(c.get("created_at").getAsString(), "dd MMM yyyy, hh:mm a"));
        return item;
    }

    private static Reply checkCommand(BackendStandIn b, Call call) {
        if (!b.data.getAsJsonArray("command_types").contains(new JsonPrimitive(p(call, "type")))) return refuse(422, "Please select command type.");
        return p(call, "content").isEmpty() ? refuse(422, "Please enter command.") : null;
    }

    private static JsonObject callItem(BackendStandIn b, JsonObject c) {
        JsonObject item = pick(c, "call_id", "student_id", "status", "meeting_id", "duration");
        JsonObject student = userById(b, c.get("student_id").getAsInt());
        item.addProperty("student_name", name(student));
        item.add("profile_picture", picture(student));
        item.addProperty("scheduled_on", show(c.get("scheduled_at").getAsString(), "dd MMM yyyy, hh:mm a"));
        item.addProperty("scheduletimestamp", parse(c.get("scheduled_at").getAsString()).getTime() / 1000);
        item.add("note", c.get("notes"));
        return item;
    }

    /** The commander's scheduled calls, and the students with none scheduled (with their last completed call). */
    private static JsonObject callLists(BackendStandIn b, JsonObject battalion) {
        List<JsonObject> calls = where(b.data.getAsJsonArray("battalion_calls"), "battalion_id", id(battalion));
        calls.sort((x, y) -> x.get("scheduled_at").getAsString().compareTo(y.get("scheduled_at").getAsString()));
        JsonArray scheduled = new JsonArray(), preferred = new JsonArray();
        for (JsonObject c : calls) if (c.get("status").getAsString().matches("scheduled|ongoing")) scheduled.add(callItem(b, c));
        for (JsonElement s : battalion.getAsJsonArray("students")) {
            JsonObject student = student(b, s.getAsJsonObject()), item = new JsonObject();
            JsonArray notes = new JsonArray();
            String last = null;
            boolean booked = false;
            for (JsonObject c : calls) {
                if (!c.get("student_id").equals(student.get("student_id"))) continue;
                booked |= c.get("status").getAsString().matches("scheduled|ongoing");
                if (c.get("status").getAsString().equals("completed")) last = c.get("scheduled_at").getAsString();
                notes.addAll(c.getAsJsonArray("notes"));
            }
            if (booked) continue;
            item.add("student_id", student.get("student_id"));
            item.add("student_name", student.get("name"));
            item.add("profile_picture", student.has("profile_picture") ? student.get("profile_picture") : JsonNull.INSTANCE);
            item.addProperty("last_contacted_on", last == null ? "Not contacted yet" : show(last, "dd MMM yyyy"));
            item.add("note", notes);
            preferred.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("scheduled_call_list", scheduled);
        result.add("preferred_call_list", preferred);
        return result;
    }

    private static JsonObject problem(BackendStandIn b, JsonObject pr, boolean details) {
        JsonObject student = userById(b, pr.get("student_id").getAsInt());
        JsonObject item = pick(pr, "problem_id", "problem", "status");
        item.addProperty("student_name", name(student));
        item.addProperty("student_pic", picture(student).isJsonNull() ? "" : picture(student).getAsString());
        item.addProperty("created_at", show(pr.get("created_at").getAsString(), "dd MMM yyyy"));
        if (!details) return item;
        for (String k : new String[]{"problem_image", "type", "pr_text", "pr_image", "pr_audio"}) item.add(k, pr.get(k));
        String type = item.get("type").isJsonNull() ? "" : item.get("type").getAsString();
        JsonObject linked = type.matches("command|call") ? find(b.data.getAsJsonArray("battalion_" + type + "s"), type + "_id", pr.get("type_id").getAsString()) : null;
        item.add("type_details", linked == null ? JsonNull.INSTANCE : type.equals("call") ? callItem(b, linked) : command(b, linked));
        return item;
    }

    private static void task(JsonArray tasks, String type, String title, boolean complete) {
        JsonObject task = new JsonObject();
        task.addProperty("type", type);
        task.addProperty("title", title);
        task.addProperty("complete", complete);
        tasks.add(task);
    }

    private static List<JsonObject> members(JsonObject battalion) {
        List<JsonObject> all = new ArrayList<>();
        for (String list : new String[]{"commanders", "students"})
            if (battalion.has(list)) for (JsonElement m : battalion.getAsJsonArray(list)) all.add(m.getAsJsonObject());
        return all;
    }

    private static JsonObject member(JsonObject battalion, int userId) {
        for (JsonObject m : members(battalion)) if (m.get("user_id").getAsInt() == userId) return m;
        return null;
    }

    private static int memberCount(JsonObject battalion) {
        return battalion.has("students") ? battalion.getAsJsonArray("students").size() : battalion.get("members").getAsInt();
    }

    private static JsonObject battalionOf(BackendStandIn b, JsonObject user) {
        for (JsonObject battalion : where(b.data.getAsJsonArray("battalions"), null, 0))
            if (member(battalion, id(user)) != null) return battalion;
        return null;
    }

    /** The battalion the user commands, or null for a student. */
    private static JsonObject commanded(BackendStandIn b, JsonObject user) {
        JsonObject battalion = battalionOf(b, user);
        return user.get("is_commander").getAsBoolean() && battalion != null && battalion.getAsJsonArray("commanders").contains(member(battalion, id(user))) ? battalion : null;
    }

    private static boolean commands(BackendStandIn b, JsonObject user, JsonObject problem) {
        JsonObject battalion = commanded(b, user);
        return battalion != null && id(battalion) == problem.get("battalion_id").getAsInt();
    }

    private static Reply notCommander() {
        return refuse(403, "Only your battalion's commander can do this.");
    }

    private static JsonObject question(BackendStandIn b, String id) {
        JsonObject content = b.data.getAsJsonObject("content");
        return id.isEmpty() || content == null || !content.has("questions") ? null : find(content.getAsJsonArray("questions"), "id", id);
    }

    /** Keeps a base64 upload under a new file name and returns the name (null when nothing valid was sent). */
    private static String upload(BackendStandIn b, String folder, String extension, String base64) {
        if (base64 == null || base64.trim().isEmpty()) return null;
        try {
            Base64.getMimeDecoder().decode(base64.trim());
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
        if (!b.data.has("uploads")) b.data.add("uploads", new JsonObject());
        JsonObject uploads = b.data.getAsJsonObject("uploads");
        String name = folder + "/" + (uploads.size() + 1) + extension;
        uploads.addProperty(name, base64.trim());
        return name;
    }

    private static boolean toggle(JsonArray ids, int userId) {
        for (JsonElement e : ids)
            if (e.getAsInt() == userId) {
                ids.remove(e);
                return false;
            }
        ids.add(userId);
        return true;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) copy.add(key, from.has(key) ? from.get(key).deepCopy() : JsonNull.INSTANCE);
        return copy;
    }

    /** The items whose key holds the given id (every item when key is null). */
    private static List<JsonObject> where(JsonArray array, String key, int id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array)
            if (key == null || !e.getAsJsonObject().get(key).isJsonNull() && e.getAsJsonObject().get(key).getAsInt() == id) found.add(e.getAsJsonObject());
        return found;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        items.sort((x, y) -> y.get("created_at").getAsString().compareTo(x.get("created_at").getAsString()));
        return items;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array)
            if (!e.getAsJsonObject().get(key).isJsonNull() && e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static int nextId(JsonArray array, String key) {
        int max = 0;
        for (JsonElement e : array) max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        return max + 1;
    }

    private static JsonObject userById(BackendStandIn b, int userId) {
        for (JsonElement u : b.data.getAsJsonArray("users")) if (u.getAsJsonObject().get("id").getAsInt() == userId) return u.getAsJsonObject();
        return null;
    }

    private static JsonElement picture(JsonObject user) {
        return user == null || !user.has("profile_picture") ? JsonNull.INSTANCE : user.get("profile_picture");
    }

    private static String name(JsonObject user) {
        return user == null ? "" : user.get("name").getAsString();
    }

    private static int id(JsonObject item) {
        return item.get("id").getAsInt();
    }

    private static int id(JsonElement value) {
        return value.getAsInt();
    }

    private static int count(JsonObject user) {
        return user.get("doubt_count").getAsInt();
    }

    private static String p(Call call, String name) {
        String value = call.params.get(name);
        return value == null ? "" : value.trim();
    }

    private static String now() {
        return new SimpleDateFormat(STAMP).format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static Date parse(String stamp) {
        try {
            return new SimpleDateFormat(STAMP).parse(stamp);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String show(String stamp, String pattern) {
        Date date = parse(stamp);
        return date == null ? stamp : new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }
}
