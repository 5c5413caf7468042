/*
 * Hands out station names in rotation. Each call draws at random among the names used least so
 * far, skipping the one returned last, then counts the draw. Starting from all zeros, every name
 * is used once before any is used twice.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

final class StationRotator {
    private Map<String, Integer> counts;
    private String last;
    public StationRotator() {
        counts = new HashMap<String, Integer>();
        counts.put("Battlestation G-85", 0);
        counts.put("Battlestation G-87", 0);
        counts.put("Battlestation G-55", 0);
        counts.put("Battlestation G-64", 0);
        counts.put("Battlestation G-23", 0);
        counts.put("Battlestation G-14", 0);
        counts.put("Battlestation G-37", 0);
        counts.put("Neo Locarno", 0);
        counts.put("KRS Orres", 0);
        counts.put("BS Danielle 22", 0);
        counts.put("The Burnas", 0);
        counts.put("Battlestation Arsenault", 0);
        counts.put("Celestial Spire", 0);
        counts.put("Bellator Eternus", 0);
    }

    public String nextStation(Random r) {
        Array<String> minKeys = new Array<String>();
        int min = Integer.MAX_VALUE;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            // The name returned last is left out of both the minimum and the candidates, so no
            // name comes twice in a row even when it is tied for least used.
            min = e.getValue() < min && e.getKey() != last ? e.getValue() : min;
        }
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (e.getValue() == min && e.getKey() != last) {
                minKeys.add(e.getKey());
            }
        }

        String newStation;
        if (minKeys.size != 0) {
            int idx = r.nextInt(minKeys.size);
            newStation = minKeys.get(idx);
        } else {
            // This fallback is used only when no candidate remains.
            newStation = "Battlestation G-37";
        }
        Integer c = counts.get(newStation);
        int val = c != null ? c : 0;
        counts.put(newStation, ++val);
        last = newStation;
        return newStation;
    }

}
