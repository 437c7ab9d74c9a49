/*
 * Fetches wallpaper search results and direct image URLs from an HTTP JSON service and turns each
 * response into a result object for the UI. search and directUrl only build the path and say how
 * to parse a success and how to wrap a failure; get does the request on a fresh background thread
 * and posts the result back through the main Looper. A failed request or parse comes back as a
 * result with isSuccessful false and a message in contentText instead of being thrown to the
 * caller.
 */
package com.prisanex.Fortnite.async

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/** The wallpaper service; an owner replaces this with their service's address. */
private const val BASE_URL = "http://localhost:8765"

/** Client of the wallpaper service. Each call runs on a new thread and calls back on the main thread. */
class Zedge {

    /**
     * The query is URL-encoded, so "a b&c" goes out as q=a+b%26c; page is sent unchanged.
     */
    fun search(query: String, page: Int, callback: (SearchResult) -> Unit) =
        get("/search?q=" + URLEncoder.encode(query, "UTF-8") + "&page=" + page, callback,
            { SearchResult(false, emptyList(), it) }) { json ->
            val items = json.getJSONArray("images")
            SearchResult(true, List(items.length()) {
                val o = items.getJSONObject(it)
                Image(o.getString("id"), o.getString("title"), o.getString("image_url"), o.getBoolean("licensed"))
            }, "")
        }

    fun directUrl(id: String, callback: (UrlResult) -> Unit) =
        get("/direct?id=" + URLEncoder.encode(id, "UTF-8"), callback,
            { UrlResult(false, "", it) }) { UrlResult(true, it.getString("url"), "") }

    /** GETs the path and calls back with the parsed body, or with fail(what went wrong). */
    private fun <T> get(path: String, callback: (T) -> Unit, fail: (String) -> T, parse: (JSONObject) -> T) {
        thread {
            val result = try {
                val conn = URL(BASE_URL + path).openConnection() as HttpURLConnection
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    parse(JSONObject(conn.inputStream.bufferedReader().use { it.readText() }))
                } else {
                    val body = conn.errorStream?.bufferedReader()?.use { it.readText() } ?: ""
                    // The service's own "error" text is preferred; when the body is empty, not
                    // JSON or lacks that key, the status line such as "HTTP 404 Not Found" is
                    // used.
                    fail(runCatching { JSONObject(body).getString("error") }
                        .getOrDefault("HTTP " + conn.responseCode + " " + conn.responseMessage))
                }
            } catch (e: Exception) {
                fail(e.toString())
            }
            // The result is computed before posting, so the callback runs on the main thread,
            // where it may touch views.
            Handler(Looper.getMainLooper()).post { callback(result) }
        }
    }

    companion object {
        val wallpaperInstance = Zedge()
    }
}

class Image(val id: String, val title: String, val imageUrl: String, val licensed: Boolean)

class SearchResult(val isSuccessful: Boolean, val images: List<Image>, val contentText: String)

class UrlResult(val isSuccessful: Boolean, val url: String, val contentText: String)
