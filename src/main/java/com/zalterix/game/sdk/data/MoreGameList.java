/*
 * Parses the "more games" array into GameItem objects held in one list that fromJson refills in
 * place. getGames returns that same list, not a copy, so a later fromJson clears and refills the
 * list callers already hold.
 */
package com.zalterix.game.sdk.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more games" list from /game/moreGames: data {"games":[{name, iconUrl, downloadUrl, desc}]}.
 */
public class MoreGameList {

    private final List<GameItem> games = new ArrayList<>();

    /**
     * A missing "games" array gives an empty list.
     */
    public void fromJson(JSONObject json) throws JSONException {
        // The list is cleared first, so a parse that throws partway through leaves only the games
        // read before the bad element.
        games.clear();
        JSONArray arr = json.optJSONArray("games");
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length(); i++) {
            GameItem item = new GameItem();
            item.fromJson(arr.getJSONObject(i));
            games.add(item);
        }
    }

    public List<GameItem> getGames() {
        return games;
    }

    public static class GameItem {

        private String name;
        private String iconUrl;
        private String downloadUrl;
        private String desc;

        public void fromJson(JSONObject json) throws JSONException {
            // Required: an entry without a name, or an array element that is not an object, throws
            // and stops the whole list parse.
            this.name = json.getString("name");
            this.iconUrl = json.optString("iconUrl", "");
            this.downloadUrl = json.optString("downloadUrl", "");
            this.desc = json.optString("desc", "");
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getDesc() {
            return desc;
        }
    }
}
