/*
 * Evaluates a small JSON path language in two stages. steps splits the path into keys, indexes and
 * wildcards, and parse walks those steps breadth first over a list of current nodes. At each step,
 * select maps every current node to zero or more children, so a wildcard fans out and a missing
 * key drops that branch. The nodes left at the end are turned into text, with nulls skipped.
 */
package it.dralefen.sdk.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the values at a JSON path such as "$.Images.PrimaryImage", "$.colors[0]", "$.sizes[*].price"
 * or "$['Size Products'].price" (the config's mappings are written this way). Each match is
 * returned as text; a path that matches nothing gives an empty list.
 */
public class JsonPathParser {

    public List<String> parse(Object json, String path) {
        List<String> values = new ArrayList<>();
        // A null document or an empty path returns an empty list before any step runs.
        if (json == null || TextUtils.isEmpty(path)) {
            return values;
        }
        List<Object> current = new ArrayList<>();
        current.add(json);
        for (String step : steps(path)) {
            List<Object> next = new ArrayList<>();
            for (Object node : current) {
                select(node, step, next);
            }
            // Once this list is empty, every later step leaves it empty.
            current = next;
        }
        for (Object node : current) {
            // Both Java null and JSONObject.NULL are skipped, so an explicit null in the document
            // adds nothing. Objects and arrays come back as their JSON text.
            if (node != null && node != JSONObject.NULL) {
                values.add(node.toString());
            }
        }
        return values;
    }

    private static void select(Object node, String step, List<Object> out) {
        // A wildcard takes each element of an array or each value of an object; on a plain value
        // it yields nothing.
        if ("*".equals(step)) {
            if (node instanceof JSONArray) {
                JSONArray array = (JSONArray) node;
                for (int i = 0; i < array.length(); i++) {
                    out.add(array.opt(i));
                }
            } else if (node instanceof JSONObject) {
                JSONObject object = (JSONObject) node;
                for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    out.add(object.opt(keys.next()));
                }
            }
        } else if (node instanceof JSONArray && step.matches("-?\\d+")) {
            JSONArray array = (JSONArray) node;
            int index = Integer.parseInt(step);
            // Negative indexes count from the end: -1 on a three-element array gives 2, while -4
            // gives -1, which is out of range and drops the branch.
            if (index < 0) {
                index += array.length();
            }
            if (index >= 0 && index < array.length()) {
                out.add(array.opt(index));
            }
        } else if (node instanceof JSONObject && ((JSONObject) node).has(step)) {
            out.add(((JSONObject) node).opt(step));
        }
    }

    /** "$.a.b[0]['c d']" gives a, b, 0, c d. */
    static List<String> steps(String path) {
        List<String> steps = new ArrayList<>();
        // A leading $ stands for the root and is skipped; a path without it is read the same way.
        int i = path.startsWith("$") ? 1 : 0;
        StringBuilder name = new StringBuilder();
        while (i < path.length()) {
            char c = path.charAt(i);
            if (c == '.') {
                // Empty names are never added, so doubled dots, or a dot right after ], produce no
                // step.
                if (name.length() > 0) {
                    steps.add(name.toString());
                    name.setLength(0);
                }
                i++;
            } else if (c == '[') {
                if (name.length() > 0) {
                    steps.add(name.toString());
                    name.setLength(0);
                }
                // An unclosed bracket takes the rest of the path as its content.
                int end = path.indexOf(']', i);
                if (end < 0) {
                    end = path.length();
                }
                String inside = path.substring(i + 1, end).trim();
                // A quoted key loses its first and last characters, so ['Size Products'] gives the
                // step Size Products.
                if (inside.length() >= 2 && (inside.charAt(0) == '\'' || inside.charAt(0) == '"')) {
                    inside = inside.substring(1, inside.length() - 1);
                }
                steps.add(inside);
                // Moves past the closing bracket, so a dot that follows is read as a separator.
                i = end + 1;
            } else {
                name.append(c);
                i++;
            }
        }
        // The last name has no separator after it and is added here; for $.a.b this adds b.
        if (name.length() > 0) {
            steps.add(name.toString());
        }
        return steps;
    }
}
