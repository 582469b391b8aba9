package com.tellalin.bmap.ui.mode.select;

import android.annotation.SuppressLint;

import com.tellalin.bmap.ui.AppResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Responsible for managing list of available mode icons
 */
public enum ModeIcon {
    /**
     * Ids must be unique and run from 0 to size-1 with no gaps, because orderedValues walks byId
     * by index. A duplicate id overwrites the earlier icon and shrinks the map. A gap puts null in
     * the list and drops the highest id. Display order follows id, not this declaration order.
     */
    AIRPORT("airport", 8, AppResources.Drawables.mode_airport),
    BAR_ONE("bar_one", 10, AppResources.Drawables.mode_bar_one),
    BAR_TWO("bar_two", 11, AppResources.Drawables.mode_bar_two),
    BIKE("bike", 25, AppResources.Drawables.mode_bike),
    BOWLING("bowling", 30, AppResources.Drawables.mode_bowling),
    CAMPING("camping", 28, AppResources.Drawables.mode_camping),
    CITY("city", 29, AppResources.Drawables.mode_city),
    CLUB("club", 17, AppResources.Drawables.mode_club),
    COFFEE_SHOP("coffee_shop", 12, AppResources.Drawables.mode_coffee_shop),
    CONCERT("concert", 19, AppResources.Drawables.mode_concert),
    DEFAULT("default", 39, AppResources.Drawables.mode_default),
    DOCTOR("doctor", 13, AppResources.Drawables.mode_doctor),
    FOCUSED_CONVERSATION("focused_conversation", 0, AppResources.Drawables.mode_focused_conversation),
    GAMBLING("gambling", 31, AppResources.Drawables.mode_gambling),
    GROUP_CONVERSATION("group_conversation", 1, AppResources.Drawables.mode_group_conversation),
    GYM("gym", 23, AppResources.Drawables.mode_gym),
    HOME("home", 3, AppResources.Drawables.mode_home),
    HOSPITAL("hospital", 14, AppResources.Drawables.mode_hospital),
    HOTEL("hotel", 4, AppResources.Drawables.mode_hotel),
    KARAOKE("karaoke", 20, AppResources.Drawables.mode_karaoke),
    LIBRARY("library", 34, AppResources.Drawables.mode_library),
    MALL("mall", 22, AppResources.Drawables.mode_mall),
    MEETING("meeting", 36, AppResources.Drawables.mode_meeting),
    MOVIES("movies", 33, AppResources.Drawables.mode_movies),
    MUSIC("music", 16, AppResources.Drawables.mode_music),
    OUTDOORS("outdoors", 27, AppResources.Drawables.mode_outdoors),
    PIANO("piano", 18, AppResources.Drawables.mode_piano),
    RELIGIOUS_BUILDING("religious_building", 35, AppResources.Drawables.mode_religious_building),
    RESTAURANT("restaurant", 9, AppResources.Drawables.mode_restaurant),
    RUN("run", 24, AppResources.Drawables.mode_run),
    SHOPPING("shopping", 21, AppResources.Drawables.mode_shopping),
    SPORTS("sports", 26, AppResources.Drawables.mode_sports),
    TAXI("taxi", 6, AppResources.Drawables.mode_taxi),
    TELEVISION("television", 2, AppResources.Drawables.mode_television),
    THEATER("theater", 32, AppResources.Drawables.mode_theater),
    TRAFFIC("traffic", 7, AppResources.Drawables.mode_traffic),
    TRAIN("train", 5, AppResources.Drawables.mode_train),
    VETERINARIAN("veterinarian", 15, AppResources.Drawables.mode_veterinarian),
    WORK_ONE("work_one", 37, AppResources.Drawables.mode_work_one),
    WORK_TWO("work_two", 38, AppResources.Drawables.mode_work_two);

    /**
     * The Mode Icon type string as defined in the mode data model
     */
    public final String type;

    /**
     * Android drawable resource ID that shows the icon to the user on-screen
     */
    public final int drawableResId;

    /**
     * Get the list of mode icons in a consistent, ordered way
     *
     * @return An ordered list of the available mode icon types
     */
    public static List<ModeIcon> getOrderedIconTypes() {
        return ModeIconRegistry.orderedValues();
    }

    /**
     * Get the ModeIcon by its type string
     *
     * @param type The icon type string from the data model
     * @return The matching ModeIcon or the default if none found
     */
    public static ModeIcon get(String type) {
        // A null or unknown type falls back to DEFAULT and never returns null.
        ModeIcon found = type != null ? ModeIconRegistry.byType.get(type) : null;
        return found != null ? found : DEFAULT;
    }

    /**
     * Constructor for a ModeIcon.
     *
     * @param type          The Mode Icon type string as defined in the mode data model
     * @param id            A unique index for the ID
     * @param drawableResId Android drawable resource ID that shows the icon on-screen
     */
    ModeIcon(String type, int id, int drawableResId) {
        this.type = type;
        this.drawableResId = drawableResId;

        // Follow a pattern of caching which allows us to look up icons in 2 ways
        // by ID and by type strings
        ModeIconRegistry.byId.put(id, this);
        // A repeated type string replaces the earlier constant in byType.
        ModeIconRegistry.byType.put(type, this);
    }

    /**
     * Holds the lookup maps in a nested class so that they are initialized
     * before the enum constants register themselves.
     */
    private static final class ModeIconRegistry {
        /**
         * Keeps a HashMap here instead of the SparseArray that lint suggests.
         */
        @SuppressLint("UseSparseArrays")
        static final Map<Integer, ModeIcon> byId = new HashMap<>();

        static final Map<String, ModeIcon> byType = new HashMap<>();

        static List<ModeIcon> orderedValues() {
            List<ModeIcon> orderedList = new ArrayList<>(ModeIconRegistry.byId.size());
            // Looks up ids 0, 1, 2 and so on, which relies on ids being contiguous from 0.
            for (int i = 0; i < ModeIconRegistry.byId.size(); ++i) {
                orderedList.add(ModeIconRegistry.byId.get(i));
            }

            return orderedList;
        }
    }
}
