package com.ixnelio.android.net.container.gson.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A player's standing in one game: the game, the visitor and the points scored.
 */
public class PlayerGameGsonModel {

    /**
     * The game played.
     */
    public static class Game {
        @SerializedName("id")
        private long id;
        @SerializedName("name")
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    @SerializedName("id")
    private long id;
    @SerializedName("game")
    private Game game;
    @SerializedName("visitor")
    private VisitorGsonModel visitor;
    @SerializedName("totalGamePoints")
    private long totalGamePoints;

    /**
     * @return the game; an empty one (id 0) for a blank entry
     */
    public Game getGame() {
        return game == null ? new Game() : game;
    }

    public long getId() {
        return id;
    }

    public long getTotalGamePoints() {
        return totalGamePoints;
    }

    public VisitorGsonModel getVisitor() {
        return visitor;
    }

    /**
     * @return true when the server sent this entry without its visitor (such entries can't be shown)
     */
    public boolean wasIncludedVisitorInitiallyNull() {
        return visitor == null;
    }
}
