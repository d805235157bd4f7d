package com.segas.megavpn;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: builds MainActivity and plays the Dart side and the system from the calls file named by
 * -Dcalls, one line each, printing what comes back. Run with: mvn -q test -Dtest=Launch -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        DartSide side = new DartSide();
        Map<String, DartSide.Reply> pending = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            int seen = side.events.size();
            switch (words[0]) {
                case "listen": print("listen " + words[1] + " -> " + side.listen(words[1]).text); break;
                case "grant-vpn": side.answerVpnConsent(true); break;
                case "deny-vpn": side.answerVpnConsent(false); break;
                case "network-available": side.networkAvailable(words[1]); break;
                case "network-lost": side.networkLost(); break;
                case "wait": side.idle(Long.parseLong(words[1])); break;
                default:
                    Object arguments = words.length > 2 ? plain(new JSONObject(words[2])) : null;
                    DartSide.Reply reply = side.call(words[0], words[1], arguments);
                    print(words[0] + " " + words[1] + " -> " + reply.text);
                    if (reply.text.equals("no reply")) pending.put(words[0] + " " + words[1], reply);
            }
            // A call left without a reply prints its answer once it comes, e.g. after the user's consent.
            for (Iterator<Map.Entry<String, DartSide.Reply>> it = pending.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, DartSide.Reply> entry = it.next();
                if (!entry.getValue().text.equals("no reply")) {
                    print(entry.getKey() + " -> " + entry.getValue().text);
                    it.remove();
                }
            }
            for (String event : side.events.subList(seen, side.events.size())) print("event " + event);
        }
    }

    private static void print(String text) {
        System.out.println(text);
    }

    /** JSON as the Dart codec delivers it: maps, lists, numbers, strings, booleans and null. */
    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(plain(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
