/*
 * Helpers for the order tests that read server queues over HTTP and read row ids from the app's
 * list adapters. server and send each start the test server before opening a POST connection, and
 * they turn every failure into an unchecked IllegalStateException, so tests need no throws clause.
 * adapter removes the list's header wrapper, and ids and tapRow rely on that to keep adapter
 * positions equal to data positions.
 */
package com.elranor.phone.orders;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elranor.phone.TestSupport;
import com.elranor.phone.domain.UserOrderVo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Reads the stand-in server's order queues, and the rows the app shows, for the order tests. */
final class Queue {

    private Queue() {
    }

    /** The ids the server lists under Controller/action for a user (extra query text appended). */
    static List<String> server(String path, String user, String extra) {
        // The server is started before every request, so a test may call this before anything else
        // has started it.
        TestSupport.startServer();
        try {
            // pageSize=400 requests the whole queue in one page, and extra is appended raw, so it
            // must begin with "&" or be "" as every caller here passes.
            URL url = new URL("http://api.service-host.example/svc/" + path + "?pageSize=400&userSystemId=" + user + extra);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream()) {
                // The body must be a JSON object with a "pageItems" array; if it has none, items
                // is null, and the NullPointerException on items.size() is caught and rethrown as
                // IllegalStateException.
                JSONArray items = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONArray("pageItems");
                List<String> ids = new ArrayList<String>();
                for (int i = 0; i < items.size(); i++) {
                    // Only each item's "id" is kept, in the server's order, so callers can compare
                    // the list against the row order on screen.
                    ids.add(items.getJSONObject(i).getString("id"));
                }
                return ids;
            }
        } catch (Exception e) {
            // IO, parse and missing-field failures all end up here, so a test fails with the cause
            // attached.
            throw new IllegalStateException(e);
        }
    }

    /** Sends one request to the server as another client would, returning its body. */
    static JSONObject send(String pathAndQuery) {
        TestSupport.startServer();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.service-host.example/svc/" + pathAndQuery)
                    .openConnection();
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream()) {
                // The whole body is returned parsed and unchanged; the callers here ignore it and
                // rely only on the change it makes on the server.
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The adapter behind a list, without the pull-to-refresh header. */
    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // Lists without a header return their adapter unchanged.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Ids are read in adapter order, so equality with server() checks order as well as content,
     * and any item that is not a UserOrderVo throws ClassCastException.
     */
    static List<String> ids(ListAdapter a) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            ids.add(((UserOrderVo) a.getItem(i)).getId());
        }
        return ids;
    }

    /** Taps a row the way the list would: the row view the adapter draws, at its place below the header. */
    static void tapRow(ListView list, int position) {
        ListAdapter a = adapter(list);
        View row = a.getView(position, null, list);
        // The list position is offset by the header count while the id argument stays the data
        // position; with one header, data row 0 is clicked as list position 1.
        list.performItemClick(row, position + list.getHeaderViewsCount(), position);
    }
}
