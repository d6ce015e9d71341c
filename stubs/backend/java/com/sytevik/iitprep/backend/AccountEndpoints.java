/* Part of the backend stand-in (see BackendStandIn): the endpoints for accounts, sign-in, profile, settings-side features, rewards, coins, calendar, appointments, statics.
 * Seeded from account.json. One-time passwords are kept in data "otps" under "<purpose>/<email, username or contact>"
 * (purposes register, reset, batch, logout, contact): what the e-mail or SMS would carry. */
package com.sytevik.iitprep.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sytevik.iitprep.backend.BackendStandIn.Call;
import com.sytevik.iitprep.backend.BackendStandIn.Reply;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.sytevik.iitprep.backend.BackendStandIn.ok;
import static com.sytevik.iitprep.backend.BackendStandIn.profile;
import static com.sytevik.iitprep.backend.BackendStandIn.refuse;

class AccountEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String STAMP = "yyyy-MM-dd HH:mm:ss";

    static void register(BackendStandIn b) {
        JsonObject data = b.data;
        for (JsonElement u : data.getAsJsonArray("users")) completeUser(b, u.getAsJsonObject());

        // Sign-up: sendotp keeps the form and mails an OTP, register checks it and creates the account.
        b.on("POST", "auth/sendotp", call -> {
            String email = p(call, "email").toLowerCase(Locale.ROOT), name = p(call, "name");
            JsonObject batch = batch(b, p(call, "batch"));
            if (name.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid name and e-mail address.");
            if (b.user(email) != null) return fail("The email has already been taken.");
            if (b.user(name) != null) return fail("The username has already been taken.");
            Reply bad = checkPassword(call);
            if (bad != null) return bad;
            if (batch == null) return fail("Please select your batch.");
            JsonObject pending = new JsonObject();
            pending.addProperty("name", name);
            pending.addProperty("username", name);
            pending.addProperty("email", email);
            pending.addProperty("batch_code", batch.get("code").getAsString());
            pending.addProperty("batch_name", batch.get("name").getAsString());
            JsonObject kept = pending.deepCopy();
            kept.addProperty("password", p(call, "password"));
            obj(data, "pending_signups").add(email, kept);
            issueOtp(b, "register/" + email);
            return new Reply(200, ok("An OTP has been sent to " + email, pending));
        });
        b.on("POST", "auth/resendotp", call -> {
            String email = p(call, "email").toLowerCase(Locale.ROOT);
            if (!obj(data, "pending_signups").has(email)) return fail("No sign-up is waiting for " + email + ".");
            issueOtp(b, "register/" + email);
            return new Reply(200, ok("A new OTP has been sent to " + email, null));
        });
        b.on("POST", "auth/register", call -> {
            String email = p(call, "email").toLowerCase(Locale.ROOT);
            JsonObject pending = obj(data, "pending_signups").getAsJsonObject(email);
            if (pending == null || !takeOtp(b, "register/" + email, p(call, "otp"))) return fail("The OTP is invalid.");
            obj(data, "pending_signups").remove(email);
            JsonObject user = pending.deepCopy();
            int id = 0;
            for (JsonElement u : data.getAsJsonArray("users")) id = Math.max(id, u.getAsJsonObject().get("id").getAsInt());
            user.addProperty("id", id + 1);
            user.addProperty("contact", "");
            user.addProperty("subscription_type", "");
            user.addProperty("is_commander", false);
            for (String count : new String[]{"test_count", "doubt_count", "points", "coins"}) user.addProperty(count, 0);
            user.addProperty("level", 1);
            completeUser(b, user);
            data.getAsJsonArray("users").add(user);
            return signedIn(b, user, "Your account has been created.");
        });

        // Social sign-in: the id token of a seeded social account (account.json "social_tokens").
        // Without a batch, a batch switch still waiting for its OTP is asked again (the OTP screen's resend).
        for (String provider : new String[]{"google", "facebook"}) {
            b.on("POST", "auth/" + provider + "login", call -> {
                JsonElement name = obj(data, "social_tokens").getAsJsonObject(provider).get(p(call, "id_token"));
                if (name == null) return fail("Invalid " + provider + " token.");
                JsonObject user = b.user(name.getAsString());
                JsonElement waiting = obj(data, "pending_batches").get(key(user));
                if (p(call, "batch").isEmpty() && waiting != null) call.params.put("batch", waiting.getAsString());
                return signIn(b, user, call);
            });
        }
        b.on("POST", "auth/switch-batch", call -> {
            JsonObject user = b.user(p(call, "username"));
            if (user == null || !takeOtp(b, "batch/" + key(user), p(call, "otp"))) return fail("The OTP is invalid.");
            JsonObject batch = batch(b, obj(data, "pending_batches").remove(key(user)).getAsString());
            user.addProperty("batch_code", batch.get("code").getAsString());
            user.addProperty("batch_name", batch.get("name").getAsString());
            return signedIn(b, user, "Your batch is now " + batch.get("name").getAsString() + ".");
        });
        b.on("POST", "auth/approve-logout", call -> {
            JsonObject user = b.user(p(call, "username"));
            if (user == null || !takeOtp(b, "logout/" + key(user), p(call, "otp"))) return fail("The OTP is invalid.");
            b.tokens.values().removeIf(u -> u == user);
            return signedIn(b, user, "You have been logged out of the other device.");
        });

        // Password reset by OTP; a reset ends every session of the account and signs in afresh.
        b.on("POST", "auth/forgotpassword", call -> {
            JsonObject user = b.user(p(call, "username"));
            if (user == null) return fail("We can't find a user with that username or e-mail.");
            issueOtp(b, "reset/" + key(user));
            return new Reply(200, ok("An OTP has been sent to " + user.get("email").getAsString(), null));
        });
        b.on("POST", "auth/resetpassword", call -> {
            JsonObject user = b.user(p(call, "username"));
            Reply bad = checkPassword(call);
            if (bad != null) return bad;
            if (user == null || !takeOtp(b, "reset/" + key(user), p(call, "otp"))) return fail("The OTP is invalid.");
            user.addProperty("password", p(call, "password"));
            b.tokens.values().removeIf(u -> u == user);
            return signedIn(b, user, "Your password has been reset.");
        });
        b.on("POST", "account/changepassword", call -> {
            Reply bad = checkPassword(call);
            if (bad != null) return bad;
            call.user.addProperty("password", p(call, "password"));
            return new Reply(200, ok("Your password has been changed.", null));
        });

        // Contact number check by SMS: verifying stores the number on the account.
        b.on("POST", "auth/sendotpsms", call -> {
            JsonObject user = call.user != null ? call.user : b.user(p(call, "email"));
            String contact = p(call, "contact");
            if (user == null) return fail("We can't find a user with that e-mail.");
            if (!contact.matches("\\d{6,15}")) return fail("Please enter a valid contact number.");
            for (JsonElement u : data.getAsJsonArray("users"))
                if (u != user && contact.equals(u.getAsJsonObject().get("contact").getAsString())) return fail("The contact has already been taken.");
            issueOtp(b, "contact/" + contact);
            return new Reply(200, ok("An OTP has been sent to " + contact, null));
        });
        b.on("POST", "auth/verifycontactnumber", call -> {
            JsonObject user = call.user != null ? call.user : b.user(p(call, "email"));
            String contact = p(call, "contact");
            if (user == null || !takeOtp(b, "contact/" + contact, p(call, "otp"))) return fail("The OTP is invalid.");
            user.addProperty("contact", contact);
            return new Reply(200, ok("Your contact number has been verified.", profile(user)));
        });
        b.on("POST", "auth/studentdetailform", call -> {
            if (call.user == null) return refuse(401, "Unauthenticated");
            JsonObject user = call.user;
            for (String field : new String[]{"real_name", "address", "guardian_name", "guardian_contact", "institution", "contact"})
                if (p(call, field).isEmpty()) return fail("The " + field.replace('_', ' ') + " field is required.");
            if (p(call, "student_picture").isEmpty() || p(call, "id_proof").isEmpty()) return fail("Please upload your photo and your id proof.");
            if (p(call, "country").equalsIgnoreCase("india") && !p(call, "contact").equals(user.get("contact").getAsString()))
                return fail("Please verify your contact number first.");
            String dob = birthDate(p(call, "date_of_birth"));
            if (dob == null) return fail("Please enter a valid date of birth.");
            for (String field : new String[]{"real_name", "country", "address", "gender", "institution_type", "institution", "guardian_name", "guardian_contact", "lat_long"})
                user.addProperty(field, p(call, field));
            user.addProperty("date_of_birth", dob);
            user.addProperty("verification_status", "pending");
            return new Reply(200, ok("Your details have been submitted for verification.", profile(user)));
        });

        // Profile.
        b.on("POST", "account/updateprofile", call -> {
            JsonObject user = call.user, other = b.user(p(call, "username"));
            if (p(call, "username").isEmpty() || other != null && other != user) return fail("The username has already been taken.");
            if (!p(call, "contact").equals(user.get("contact").getAsString())) return fail("Please verify your new contact number first.");
            String dob = birthDate(p(call, "date_of_birth"));
            if (dob == null) return fail("Please enter a valid date of birth.");
            for (String field : new String[]{"username", "address", "pincode", "institution_type", "institution", "guardian_name", "guardian_contact"})
                user.addProperty(field, p(call, field));
            if (!p(call, "lat_long").isEmpty()) user.addProperty("lat_long", p(call, "lat_long"));
            user.addProperty("date_of_birth", dob);
            return new Reply(200, ok("Your profile has been updated.", profile(user)));
        });
        b.on("POST", "account/updateprofilepicture", call -> {
            if (p(call, "profile_picture").isEmpty()) return fail("Please choose a picture.");
            String id = call.user.get("id").getAsString();
            obj(data, "profile_pictures").addProperty(id, p(call, "profile_picture"));
            call.user.addProperty("profile_picture", b.baseUrl() + "files/profile/" + id + ".jpg");
            JsonObject picture = new JsonObject();
            picture.add("profile_picture", call.user.get("profile_picture"));
            return new Reply(200, ok("Your profile picture has been updated.", picture));
        });
        b.on("GET", "files/profile/(\\d+)\\.jpg", call -> {
            JsonElement picture = obj(data, "profile_pictures").get(call.path.group(1));
            return picture == null ? refuse(404, "No such picture.") : BackendStandIn.file(java.util.Base64.getDecoder().decode(picture.getAsString()), "image/jpeg");
        });
        b.on("POST", "features/registerdevice", call -> {
            JsonArray devices = arr(data, "devices");
            for (int i = devices.size() - 1; i >= 0; i--)
                if (p(call, "device_id").equals(devices.get(i).getAsJsonObject().get("device_id").getAsString())) devices.remove(i);
            JsonObject device = new JsonObject();
            device.addProperty("username", call.user.get("username").getAsString());
            for (String field : new String[]{"device_id", "registration_id", "device_model", "device_manufacturer"}) device.addProperty(field, p(call, field));
            devices.add(device);
            return new Reply(200, ok("Device registered.", null));
        });

        // Rewards: a badge is complete when the user's seeded count reaches its target; claiming adds its coins.
        b.on("GET", "account/getrewards", call -> {
            JsonArray rewards = new JsonArray();
            int earned = 0, all = 0;
            for (JsonElement g : data.getAsJsonArray("rewards")) {
                JsonObject group = g.getAsJsonObject().deepCopy();
                for (JsonElement badge : group.getAsJsonArray("badges")) {
                    JsonObject o = badge.getAsJsonObject();
                    o.addProperty("complete", complete(call.user, o));
                    o.addProperty("claimed", claimed(b, call.user).contains(new JsonPrimitive(group.get("group").getAsString() + "/" + o.get("code").getAsString())));
                    all++;
                    if (o.get("claimed").getAsBoolean()) earned++;
                }
                rewards.add(group);
            }
            JsonArray status = new JsonArray();
            Map<String, String> figures = new LinkedHashMap<>();
            figures.put("Points", call.user.get("points").getAsString());
            figures.put("Coins", call.user.get("coins").getAsString());
            figures.put("Level", call.user.get("level").getAsString());
            figures.put("Badges", earned + "/" + all);
            figures.forEach((title, value) -> {
                JsonObject o = new JsonObject();
                o.addProperty("title", title);
                o.addProperty("value", value);
                status.add(o);
            });
            JsonObject payload = new JsonObject();
            payload.add("status", status);
            payload.add("rewards", rewards);
            return new Reply(200, ok("", payload));
        });
        b.on("GET", "account/claimreward/([^/]+)/([^/]+)", call -> {
            String id = call.path.group(1) + "/" + call.path.group(2);
            JsonObject badge = null;
            for (JsonElement g : data.getAsJsonArray("rewards"))
                for (JsonElement o : g.getAsJsonObject().getAsJsonArray("badges"))
                    if (id.equals(g.getAsJsonObject().get("group").getAsString() + "/" + o.getAsJsonObject().get("code").getAsString())) badge = o.getAsJsonObject();
            if (badge == null) return fail("No such reward.");
            if (!complete(call.user, badge)) return fail("Complete the challenge to claim this reward.");
            JsonArray claimed = claimed(b, call.user);
            if (claimed.contains(new JsonPrimitive(id))) return fail("You have already claimed this reward.");
            claimed.add(id);
            int coins = badge.get("coins").getAsInt();
            call.user.addProperty("coins", call.user.get("coins").getAsInt() + coins);
            JsonObject entry = new JsonObject();
            entry.addProperty("coins", coins);
            entry.add("usable_type", JsonNull.INSTANCE);
            entry.addProperty("status", "Earned");
            entry.addProperty("reason", " for the badge " + badge.get("badge").getAsString());
            entry.addProperty("date", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()));
            wallet(b, call.user).getAsJsonArray("transactions").add(entry);
            return new Reply(200, ok("Reward claimed: " + coins + " coins added.", null));
        });
        // Coin transactions are kept oldest first (account.json "coin_wallets") and listed newest first.
        b.on("POST", "account/bmcointransactions", call -> {
            JsonObject wallet = wallet(b, call.user), payload = new JsonObject();
            JsonArray newestFirst = new JsonArray();
            JsonArray transactions = wallet.getAsJsonArray("transactions");
            for (int i = transactions.size() - 1; i >= 0; i--) newestFirst.add(transactions.get(i));
            payload.addProperty("coin_count", call.user.get("coins").getAsInt());
            payload.add("valid_thru", wallet.get("valid_thru"));
            payload.add("transactions", newestFirst);
            return new Reply(200, ok("", payload));
        });
        // Purchases (account.json "purchases"), newest first; an invoice is a PDF of one of them.
        b.on("POST", "account/transactions", call -> {
            JsonArray mine = arr(obj(data, "purchases"), key(call.user)), newestFirst = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) newestFirst.add(mine.get(i));
            return new Reply(200, ok("", newestFirst));
        });
        b.on("POST", "account/downloadinvoice", call -> {
            for (JsonElement t : arr(obj(data, "purchases"), key(call.user)))
                if (t.getAsJsonObject().get("order_id").getAsString().equals(p(call, "order_id")))
                    return ContentEndpoints.pdfReply("Invoice downloaded", "invoice-" + p(call, "order_id") + ".pdf");
            return fail("No such order.");
        });

        // Prime features.
        b.on("POST", "prime/markattendance", call -> {
            if (!prime(call.user)) return refuse(403, "Attendance is kept for prime members only.");
            JsonObject record = obj(obj(data, "attendance"), key(call.user));
            String now = new SimpleDateFormat(STAMP).format(new Date());
            int total = record.has("session_time") ? record.get("session_time").getAsInt() : 0;
            record.addProperty("session_time", total + Integer.parseInt("0" + p(call, "session_time").replaceAll("\\D", "")));
            record.addProperty("last_entry", now);
            return new Reply(200, ok("Your attendance has been marked", record.deepCopy()));
        });
        b.on("POST", "prime/getbiomentoriansnearyou", call -> {
            if (!prime(call.user)) return refuse(403, "This feature is for prime members only.");
            double[] me = latLong(call.user);
            if (me == null) return fail("Set your location in your profile to see students near you.");
            JsonArray near = new JsonArray();
            int primeCount = 0;
            for (JsonElement u : data.getAsJsonArray("users")) {
                JsonObject other = u.getAsJsonObject();
                double[] there = latLong(other);
                if (other == call.user || there == null) continue;
                double km = distanceKm(me, there);
                if (km > data.get("near_you_radius_km").getAsDouble()) continue;
                JsonObject o = new JsonObject();
                for (String field : new String[]{"id", "username", "name", "profile_picture", "lat_long", "subscription_type"}) o.add(field, other.get(field));
                o.addProperty("distance", Math.round(km * 10) / 10.0);
                near.add(o);
                if (prime(other)) primeCount++;
            }
            JsonObject body = ok("", near);
            body.addProperty("user_latitude", String.valueOf(me[0]));
            body.addProperty("user_longitude", String.valueOf(me[1]));
            body.addProperty("students_count", near.size());
            body.addProperty("prime_students_count", primeCount);
            return new Reply(200, body);
        });

        // Calendar: shared events and the user's own ("type": "user"), grouped by month ("MMMM yyyy"), in time order.
        b.on("POST", "statics/getcalendar", call -> {
            List<JsonObject> events = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("calendar_events")) {
                JsonObject event = e.getAsJsonObject();
                if (event.get("owner").isJsonNull() || event.get("owner").getAsString().equals(key(call.user))) events.add(event);
            }
            events.sort((x, y) -> x.get("start").getAsString().compareTo(y.get("start").getAsString()));
            JsonObject months = new JsonObject();
            for (JsonObject event : events) {
                Date start = parse(event.get("start").getAsString()), end = parse(event.get("end").getAsString());
                JsonObject o = new JsonObject();
                for (String field : new String[]{"id", "title", "content", "type"}) o.add(field, event.get(field));
                o.addProperty("start_time", start.getTime() / 1000);
                o.addProperty("end_time", end.getTime() / 1000);
                o.addProperty("timings", new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(start)
                        + (end.equals(start) ? "" : " - " + new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(end)));
                String month = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(start);
                if (!months.has(month)) months.add(month, new JsonObject());
                months.getAsJsonObject(month).add(event.get("id").getAsString(), o);
            }
            return new Reply(200, ok("", months));
        });
        b.on("POST", "prime/(add|edit|delete)studentcalendar", call -> {
            if (!prime(call.user)) return refuse(403, "Adding events is for prime members only.");
            String action = call.path.group(1);
            JsonArray events = data.getAsJsonArray("calendar_events");
            JsonObject event = null;
            int next = 0;
            for (JsonElement e : events) {
                JsonObject o = e.getAsJsonObject();
                next = Math.max(next, o.get("id").getAsInt());
                if (o.get("id").getAsString().equals(p(call, "id")) && key(call.user).equals(o.get("owner").isJsonNull() ? null : o.get("owner").getAsString())) event = o;
            }
            if (!action.equals("add") && event == null) return fail("You can change only your own events.");
            if (action.equals("delete")) {
                events.remove(event);
                return new Reply(200, ok("The event has been deleted.", null));
            }
            String start = p(call, "start_time"), end = p(call, "end_time").isEmpty() ? start : p(call, "end_time");
            if (p(call, "title").isEmpty() || p(call, "content").isEmpty()) return fail("Please enter the event's title and description.");
            if (parse(start) == null || parse(end) == null || end.compareTo(start) < 0) return fail("The end time must be after the start time.");
            if (event == null) {
                event = new JsonObject();
                event.addProperty("id", next + 1);
                event.addProperty("type", "user");
                event.addProperty("owner", key(call.user));
                events.add(event);
            }
            event.addProperty("title", p(call, "title"));
            event.addProperty("content", p(call, "content"));
            event.addProperty("start", start);
            event.addProperty("end", end);
            return new Reply(200, ok(action.equals("add") ? "The event has been added." : "The event has been saved.", null));
        });

        // Statics.
        b.on("POST", "statics/getcommandsoftheday", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : data.getAsJsonArray("commands_of_the_day")) list.add(c.getAsJsonObject());
            list.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
            JsonArray newestFirst = new JsonArray();
            list.forEach(newestFirst::add);
            return new Reply(200, ok("", newestFirst));
        });
        b.on("POST", "statics/getsuccessstories", call -> new Reply(200, ok("", data.get("success_stories"))));
        b.on("POST", "statics/gettestimonials", call -> {
            JsonArray approved = new JsonArray();
            for (JsonElement t : data.getAsJsonArray("testimonials"))
                if ("approved".equals(t.getAsJsonObject().get("status").getAsString())) approved.add(t);
            return new Reply(200, ok("", approved));
        });
        b.on("POST", "statics/addtestimonial", call -> {
            if (p(call, "testimonial").isEmpty()) return fail("Please write your testimonial.");
            JsonArray all = data.getAsJsonArray("testimonials");
            JsonObject t = new JsonObject();
            t.addProperty("id", all.size() + 1);
            t.add("student_name", call.user.get("name"));
            t.addProperty("testimonial", p(call, "testimonial"));
            t.add("student_profile_pic", call.user.get("profile_picture"));
            t.addProperty("status", "pending");
            t.addProperty("username", key(call.user));
            all.add(t);
            return new Reply(200, ok("Thank you! Your testimonial will be shown after verification.", null));
        });

        // Counsellor appointments (not for users without a package or with "basic").
        b.on("POST", "appointments/(getappointment|getappointments|requestappointment)", call -> {
            String tier = call.user.get("subscription_type").getAsString();
            if (tier.isEmpty() || tier.equalsIgnoreCase("basic")) return refuse(403, "Appointments come with the regular and prime packages.");
            JsonArray all = data.getAsJsonArray("appointments"), mine = new JsonArray();
            if (call.path.group(1).equals("requestappointment")) {
                if (p(call, "reason").isEmpty()) return fail("Please tell us the reason for the appointment.");
                JsonObject a = new JsonObject();
                a.addProperty("id", all.size() + 1);
                a.addProperty("username", key(call.user));
                a.addProperty("request_date", System.currentTimeMillis() / 1000);
                a.addProperty("reason", p(call, "reason"));
                for (String field : new String[]{"notes", "user_name", "user_pic"}) a.add(field, JsonNull.INSTANCE);
                all.add(a);
            }
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject a = all.get(i).getAsJsonObject().deepCopy();
                if (!key(call.user).equals(a.remove("username").getAsString())) continue;
                if (call.path.group(1).equals("getappointment") && a.get("id").getAsString().equals(p(call, "appointment_id")))
                    return new Reply(200, ok("", a));
                mine.add(a);
            }
            if (call.path.group(1).equals("getappointment")) return fail("No such appointment.");
            return new Reply(200, ok(call.path.group(1).equals("requestappointment") ? "Your appointment has been requested." : "", mine));
        });
    }

    /**
     * Signs a user in: asks for an OTP first when the chosen batch ("batch") differs from the account's
     * (data.otp_for "batch") or when a single-device account already has a session (data.otp_for
     * "logout"); otherwise answers the login shape. Meant for every sign-in endpoint, auth/login too.
     */
    static Reply signIn(BackendStandIn b, JsonObject user, Call call) {
        String batch = call.params.getOrDefault("batch", "").trim(), purpose = null, message = null;
        if (batch(b, batch) != null && !batch.equals(user.get("batch_code").getAsString())) {
            obj(b.data, "pending_batches").addProperty(key(user), batch);
            purpose = "batch";
            message = "Your account is in " + user.get("batch_name").getAsString() + ". Enter the OTP sent to your e-mail to move to " + batch(b, batch).get("name").getAsString() + ".";
        } else if (b.data.getAsJsonArray("single_device_users").contains(user.get("username")) && b.tokens.containsValue(user)) {
            purpose = "logout";
            message = "You are logged in on another device. Enter the OTP sent to your e-mail to log out there.";
        }
        if (purpose == null) return signedIn(b, user, "Logged in");
        issueOtp(b, purpose + "/" + key(user));
        JsonObject payload = new JsonObject();
        payload.addProperty("otp_for", purpose);
        payload.add("username", user.get("username"));
        return new Reply(200, ok(message, payload));
    }

    /** The login shape: data.token and data.user, the token also in the Authorization header. */
    static Reply signedIn(BackendStandIn b, JsonObject user, String message) {
        String token = b.issueToken(user);
        JsonObject payload = new JsonObject();
        payload.addProperty("token", token);
        payload.add("user", profile(user));
        Reply reply = new Reply(200, ok(message, payload));
        reply.token = token;
        return reply;
    }

    /** Gives a user every field the app reads: account.json's defaults, then that user's extras. */
    private static void completeUser(BackendStandIn b, JsonObject user) {
        JsonObject extras = obj(b.data, "user_extras").getAsJsonObject(key(user));
        for (JsonObject source : new JsonObject[]{extras, b.data.getAsJsonObject("user_defaults")})
            if (source != null) source.entrySet().forEach(e -> { if (!user.has(e.getKey())) user.add(e.getKey(), e.getValue().deepCopy()); });
        if (!user.has("is_prime")) user.addProperty("is_prime", prime(user));
    }

    private static String p(Call call, String name) {
        String value = call.params.get(name);
        return value == null ? "" : value.trim();
    }

    private static Reply fail(String message) {
        return refuse(422, message);
    }

    private static Reply checkPassword(Call call) {
        if (p(call, "password").length() < 6) return fail("The password must be at least 6 characters.");
        if (!p(call, "password").equals(p(call, "password_confirmation"))) return fail("The password confirmation does not match.");
        return null;
    }

    private static String key(JsonObject user) {
        return user.get("username").getAsString().toLowerCase(Locale.ROOT);
    }

    private static boolean prime(JsonObject user) {
        return "prime".equalsIgnoreCase(user.get("subscription_type").getAsString());
    }

    static JsonObject obj(JsonObject parent, String name) {
        if (!parent.has(name)) parent.add(name, new JsonObject());
        return parent.getAsJsonObject(name);
    }

    private static JsonArray arr(JsonObject parent, String name) {
        if (!parent.has(name)) parent.add(name, new JsonArray());
        return parent.getAsJsonArray(name);
    }

    private static JsonObject batch(BackendStandIn b, String code) {
        for (JsonElement batch : b.data.getAsJsonObject("settings").getAsJsonArray("batches"))
            if (batch.getAsJsonObject().get("code").getAsString().equals(code)) return batch.getAsJsonObject();
        return null;
    }

    private static void issueOtp(BackendStandIn b, String purposeKey) {
        obj(b.data, "otps").addProperty(purposeKey, String.format("%04d", RANDOM.nextInt(10000)));
    }

    /** True (and the OTP used up) when the given code is the one last issued for purposeKey. */
    private static boolean takeOtp(BackendStandIn b, String purposeKey, String given) {
        JsonObject otps = obj(b.data, "otps");
        if (!otps.has(purposeKey) || !otps.get(purposeKey).getAsString().equals(given)) return false;
        otps.remove(purposeKey);
        return true;
    }

    private static boolean complete(JsonObject user, JsonObject badge) {
        return user.get(badge.get("metric").getAsString()).getAsInt() >= badge.get("target").getAsInt();
    }

    private static JsonArray claimed(BackendStandIn b, JsonObject user) {
        return arr(obj(b.data, "claimed_rewards"), key(user));
    }

    private static JsonObject wallet(BackendStandIn b, JsonObject user) {
        JsonObject wallet = obj(obj(b.data, "coin_wallets"), key(user));
        if (!wallet.has("valid_thru")) wallet.addProperty("valid_thru", "");
        arr(wallet, "transactions");
        return wallet;
    }

    /** "2004-3-5", as the profile forms send it, to "March 5, 2004", as the profile screen reads it; null if invalid. */
    private static String birthDate(String ymd) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
            in.setLenient(false);
            return new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(in.parse(ymd));
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parse(String stamp) {
        try {
            return new SimpleDateFormat(STAMP).parse(stamp);
        } catch (ParseException e) {
            return null;
        }
    }

    private static double[] latLong(JsonObject user) {
        String[] parts = user.get("lat_long").getAsString().split(",");
        try {
            double[] point = parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
            return point == null || point[0] == 0 && point[1] == 0 ? null : point;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double distanceKm(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
