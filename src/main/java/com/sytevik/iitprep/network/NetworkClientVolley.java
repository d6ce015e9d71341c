/*
 * Sends HTTP requests to the app backend through one shared Volley queue and reports each outcome
 * to a ClientResponseHandler. The delete, get, patch and post methods each build a StringRequest
 * that adds the stored bearer token and fixed headers, saves any Authorization token a successful
 * reply carries, and delivers the body text. Failures are routed by status: 500 and 404 show a
 * toast, 401 resets the session through openLogin and opens the login screen, other statuses pass
 * the server body to the handler, and failures with no response pass a fixed message. Requests are
 * queued only when the network check passes.
 */
package com.sytevik.iitprep.network;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sytevik.iitprep.activities.LoginActivity;
import com.sytevik.iitprep.helper.BMPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkClientVolley {
    /**
     * Created by getRequestInstance on first use and then shared by all four request methods for
     * the life of the process.
     */
    static RequestQueue requestQueue;

    /**
     * Queues a DELETE to the base URL plus url, sent once with a 60 second timeout. The handler
     * hears nothing when the network check fails, when building the request throws, or for a 500,
     * 401 or 404 reply.
     */
    public static void delete(final Context context, String url, final HashMap<String, String> params, final ClientResponseHandler handler) {
        try {
            StringRequest strReq = new StringRequest(Request.Method.DELETE, getAbsoluteUrl(url), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        // Success path: error is false and response is the String built in
                        // parseNetworkResponse; an exception thrown by the handler is printed and
                        // not passed back to Volley.
                        handler.onResponse(false, response);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {

                        // networkResponse is null when no HTTP reply arrived, for example on a
                        // timeout or refused connection, which leads to the fixed message in the
                        // else branch.
                        if (error != null && error.networkResponse != null) {


                            try {
                                new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Status routing: 500 and 404 show a toast and 401 calls openLogin,
                            // and in these three cases the handler is not called; Volley delivers
                            // errors on the main thread, so the toast can be shown here.
                            if (error.networkResponse.statusCode == 500) {
                                Toast.makeText(context, "Please try again later.", Toast.LENGTH_SHORT).show();

                            } else if (error.networkResponse.statusCode == 401) {
                                openLogin(context);
                            } else if (error.networkResponse.statusCode == 404) {
                                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();

                            } else {
                                // Any other status, such as 400 or 422, hands the raw body decoded
                                // as UTF-8 to the handler with error true, whatever charset the
                                // server declared.
                                String body = new String(error.networkResponse.data, "UTF-8");
                                handler.onResponse(true, body);
                            }
                        } else {
                          // No HTTP reply at all, so the handler gets a fixed message with error
                          // true.
                          handler.onResponse(true, "Something went wrong. Please try again later");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    // Volley asks for headers on each attempt, so a token saved by an earlier
                    // reply is picked up at send time. Authorization is added only when a
                    // non-empty token is stored; Accept and interface are added after that check,
                    // so if reading preferences throws, neither is added and the map may go out
                    // empty.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    try {
                        BMPrefs bmPrefs = new BMPrefs(context);
                        if (bmPrefs.getBmToken() != null && !bmPrefs.getBmToken().isEmpty()) {
                            headers.put("Authorization", "Bearer " + bmPrefs.getBmToken());
                        }
                        headers.put("Accept", "application/json");
                        headers.put("interface", "android");
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    return headers;
                }

                // Runs on a Volley worker thread and only for 2xx replies, so a token on an error
                // reply is not saved. When the reply carries an Authorization header, its value
                // replaces the stored token, and the next request sends the new one.
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        if (response.headers.containsKey("Authorization")) {
                            String token = response.headers.get("Authorization");
                            // replace drops every occurrence of the prefix: Bearer xyz is stored
                            // as xyz.
                            token = token.replace("Bearer ", "");
                            BMPrefs bmPrefs = new BMPrefs(context);
                            bmPrefs.setBmToken(token);
                        }

                        // Decodes with the charset from Content-Type, which Volley defaults to
                        // ISO-8859-1 when none is given, unlike the error path that always uses
                        // UTF-8; cache metadata comes from the reply headers.
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (
                            Exception e) {
                        return null;
                    }
                }
            };
            // 60000 ms timeout, 0 retries, multiplier 1.0: a DELETE is tried once and reaches the
            // error listener after 60 seconds without a reply.
            strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            // With no network the request is dropped after the toast; it is not kept for later and
            // the handler is not called.
            if (NetworkHelper.isNetworkAvailable(context)) {
                getRequestInstance(context).add(strReq);
            } else {
                Toast.makeText(context, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues a GET. When isFullUrl is true, url is used exactly as given; otherwise the base URL
     * is prepended. Unlike the other three methods it sends no parameters and allows one retry.
     */
    public static void get(final Context context, String url, final ClientResponseHandler handler, boolean isFullUrl) {
        try {
            if (!isFullUrl) {
                try {
                    // If building the absolute URL throws, url keeps the value passed in and the
                    // request goes out with it.
                    url = getAbsoluteUrl(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        handler.onResponse(false, response);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {

                        // Same status routing as delete: only statuses other than 500, 401 and
                        // 404, and failures with no reply, reach the handler.
                        if (error != null && error.networkResponse != null) {


                            try {
                                new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if (error.networkResponse.statusCode == 500) {
                                Toast.makeText(context, "Please try again later.", Toast.LENGTH_SHORT).show();

                            } else if (error.networkResponse.statusCode == 401) {
                                openLogin(context);
                            } else if (error.networkResponse.statusCode == 404) {
                                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();

                            } else {
                                String body = new String(error.networkResponse.data, "UTF-8");
                                handler.onResponse(true, body);
                            }
                        } else {
                            handler.onResponse(true, "Something went wrong. Please try again later");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Same header set as delete; read on every attempt, so the retry below sends
                    // whatever token is stored at that moment.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    try {
                        BMPrefs bmPrefs = new BMPrefs(context);
                        if (bmPrefs.getBmToken() != null && !bmPrefs.getBmToken().isEmpty()) {
                            headers.put("Authorization", "Bearer " + bmPrefs.getBmToken());
                        }
                        headers.put("Accept", "application/json");
                        headers.put("interface", "android");
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    return headers;
                }

                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // A GET whose reply carries a new Authorization header updates the token
                        // for every later request.
                        if (response.headers.containsKey("Authorization")) {
                            String token = response.headers.get("Authorization");
                            token = token.replace("Bearer ", "");
                            BMPrefs bmPrefs = new BMPrefs(context);
                            bmPrefs.setBmToken(token);
                        }
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return null;
                    }
                }
            };
            // One retry: Volley grows the timeout by timeout times multiplier, so the first try
            // waits 60000 ms and the retry 120000 ms, up to about three minutes before the error
            // listener runs.
            strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
            if (NetworkHelper.isNetworkAvailable(context)) {
                getRequestInstance(context).add(strReq);
            } else {
                Toast.makeText(context, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Joins base and relativeUrl by plain concatenation with no slash handling; the default base
     * ends in a slash, so tests/list is appended directly while /tests/list yields a double slash,
     * and a base set through the property must end in a slash itself.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        // The system property iitprep.base.url points the app at another backend (the local stand-in).
        return System.getProperty("iitprep.base.url", "https://base.example/api/app/") + relativeUrl;
    }

    /**
     * Creates the queue on the first call with the context passed then, and returns that same
     * queue afterwards. If creation throws, the exception is printed and null is returned, so the
     * caller's add throws into the caller's own catch.
     */
    public static RequestQueue getRequestInstance(Context context) {
        try {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return requestQueue;
    }

    /**
     * Resets the session after a 401: reads the registration id and settings JSON first, calls
     * clearAll, then writes those two back, so they outlive the wipe; reading them after clearAll
     * would lose them. If the stored settings are not valid JSON, the JSONObject constructor
     * throws before clearAll, so nothing is cleared and the login screen does not open.
     */
    private static void openLogin(Context context) {
        try {
            BMPrefs bmPrefs = new BMPrefs(context);
            String regID = bmPrefs.getRegId();
            JSONObject settings = new JSONObject(bmPrefs.getSettings());
            bmPrefs.clearAll();
            bmPrefs.storeRegId(regID);
            bmPrefs.setSettings(settings.toString());

            Intent loginActivity = new Intent(context, LoginActivity.class);
            loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Closing all the Activities from stack
            loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // Clear the existing task
            // Needed because context may be an Application or other non-Activity context, which
            // cannot start an activity without it; together with CLEAR_TASK it leaves the login
            // screen as the only activity in the task.
            loginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(loginActivity);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Queues a PATCH with the caller's params, sent once with a 60 second timeout; headers and
     * token handling match delete, but the error listener also notifies the handler for 500, 401
     * and 404.
     */
    public static void patch(final Context context, String url, final HashMap<String, String> params, final ClientResponseHandler handler) {
        try {
            StringRequest strReq = new StringRequest(Request.Method.PATCH, getAbsoluteUrl(url), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        handler.onResponse(false, response);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (error != null && error.networkResponse != null) {

                            // On PATCH the handler is called with this message for 500, 401 and
                            // 404. For other statuses it is called once, with the body.
                            int statusCode = error.networkResponse.statusCode;
                            if (statusCode == 500 || statusCode == 401 || statusCode == 404) {
                                handler.onResponse(true, "Please try again later");
                            }

                            try {
                                new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // So for a 401 on PATCH the handler gets the generic message first and
                            // openLogin runs after it; for a 500 or 404 the message is followed by
                            // the toast.
                            if (error.networkResponse.statusCode == 500) {
                                Toast.makeText(context, "Please try again later.", Toast.LENGTH_SHORT).show();

                            } else if (error.networkResponse.statusCode == 401) {
                                openLogin(context);

                            } else if (error.networkResponse.statusCode == 404) {
                                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();

                            } else {
                                String body = new String(error.networkResponse.data, "UTF-8");
                                handler.onResponse(true, body);
                            }
                        } else {
                            handler.onResponse(true, "Something went wrong. Please try again later");

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    try {
                        BMPrefs bmPrefs = new BMPrefs(context);
                        if (bmPrefs.getBmToken() != null && !bmPrefs.getBmToken().isEmpty()) {
                            headers.put("Authorization", "Bearer " + bmPrefs.getBmToken());
                        }
                        headers.put("Accept", "application/json");
                        headers.put("interface", "android");
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    return headers;
                }

                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        if (response.headers.containsKey("Authorization")) {
                            String token = response.headers.get("Authorization");
                            token = token.replace("Bearer ", "");
                            BMPrefs bmPrefs = new BMPrefs(context);
                            bmPrefs.setBmToken(token);
                        }
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return null;
                    }
                }
            };
            // Single attempt as in delete and post; get is the one method that retries.
            strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            if (NetworkHelper.isNetworkAvailable(context)) {
                getRequestInstance(context).add(strReq);
            } else {
                Toast.makeText(context, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues a POST with params as the request body, sent once with a 60 second timeout; each
     * branch of its handling matches delete.
     */
    public static void post(final Context context, String url, final HashMap<String, String> params, final ClientResponseHandler handler) {
        try {
            StringRequest strReq = new StringRequest(Request.Method.POST, getAbsoluteUrl(url), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        handler.onResponse(false, response);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {

                        if (error != null && error.networkResponse != null) {

                            try {
                                new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if (error.networkResponse.statusCode == 500) {
                                Toast.makeText(context, "Please try again later.", Toast.LENGTH_SHORT).show();

                            } else if (error.networkResponse.statusCode == 401) {
                                openLogin(context);
                            } else if (error.networkResponse.statusCode == 404) {
                                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();

                            } else {
                                String body = new String(error.networkResponse.data, "UTF-8");
                                handler.onResponse(true, body);
                            }
                        } else {
                            handler.onResponse(true, "Something went wrong. Please try again later");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley encodes a non-empty map as an application/x-www-form-urlencoded body
                    // in UTF-8; a null or empty map sends no body.
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    try {
                        BMPrefs bmPrefs = new BMPrefs(context);
                        if (bmPrefs.getBmToken() != null && !bmPrefs.getBmToken().isEmpty()) {
                            headers.put("Authorization", "Bearer " + bmPrefs.getBmToken());
                        }
                        headers.put("Accept", "application/json");
                        headers.put("interface", "android");
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    return headers;
                }

                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Only 2xx replies are parsed here, so a new token is saved only from a
                        // successful POST.
                        if (response.headers.containsKey("Authorization")) {
                            String token = response.headers.get("Authorization");
                            token = token.replace("Bearer ", "");
                            BMPrefs bmPrefs = new BMPrefs(context);
                            bmPrefs.setBmToken(token);
                        }
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return null;
                    }
                }
            };
            strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            if (NetworkHelper.isNetworkAvailable(context)) {
                getRequestInstance(context).add(strReq);
            } else {
                Toast.makeText(context, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Callback for all four request methods: error false with the reply body on success, error
     * true with either the server's error body or a fixed message. Each call in this class passes
     * a String, so callers can cast response to String; Volley delivers both paths on the main
     * thread.
     */
    public interface ClientResponseHandler {
        public void onResponse(boolean error, Object response);
    }


}
