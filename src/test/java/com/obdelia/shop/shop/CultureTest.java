/*
 * Walks the culture pages. Each is an activity whose header title is compared with what the
 * previous page sent, and whose WebView answers bridge calls. The page helper takes the WebView
 * and its expected URL and returns a bridge object, and call runs a bridge method on it. next
 * picks up the activity that the last call started, which is then opened to reach the following
 * page. Values sent along the chain must come back out of the next page's getters.
 */
package com.obdelia.shop.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.classify.ParticularsActivity;
import com.obdelia.shop.classify.SongActivity;
import com.obdelia.shop.classify.TextActivity;
import com.obdelia.shop.classify.TravelActivity;
import com.obdelia.shop.index.IndexToWenYuActivity;

import org.junit.Test;

/** The culture pages: the senior college menu, a class, a travel line, its items and an item's text. */
public class CultureTest extends ShopTestBase {
    /**
     * Prefix of every page URL; each test appends the page's path under html.
     */
    private static final String HTML = "file:///android_asset/www/Itcarev5/html/";

    /**
     * Reads the header title that the tests compare against the text sent in.
     */
    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.headerTitle)).getText().toString();
    }

    @Test
    public void collegeOpensAClass() throws Exception {
        IndexToWenYuActivity college = open(IndexToWenYuActivity.class, new Intent());
        assertEquals("老年大学", title(college));
        Object bridge = page(college.findViewById(R.id.indexToWenYu), HTML + "indexToWenYu/indexToWenYu.html");
        // The college page must answer with the logged-in user's number and code.
        assertEquals("13800000001", call(bridge, "getLoginnum"));
        assertEquals("U1001", call(bridge, "getUserCode"));

        // sendSong carries two values: the first becomes the song screen's title and the second
        // its page's submenu.
        call(bridge, "sendSong", "唱歌", "民歌");
        SongActivity song = open(SongActivity.class, next(college, SongActivity.class));
        assertEquals("唱歌", title(song));
        Object songPage = page(song.findViewById(R.id.song), HTML + "classify/song/song.html");
        assertEquals("民歌", call(songPage, "getSubMenu"));
    }

    @Test
    public void travelLineLeadsToItsText() throws Exception {
        IndexToWenYuActivity college = open(IndexToWenYuActivity.class, new Intent());
        call(page(college.findViewById(R.id.indexToWenYu), HTML + "indexToWenYu/indexToWenYu.html"), "sendTravel", "康养旅游", "乡村游");
        TravelActivity travel = open(TravelActivity.class, next(college, TravelActivity.class));
        assertEquals("康养旅游", title(travel));
        Object travelPage = page(travel.findViewById(R.id.travel), HTML + "classify/travel/travel.html");
        assertEquals("乡村游", call(travelPage, "getSubMenu"));

        // sendParticulars gives an id and a name; the name titles the line screen and the id comes
        // back from getCid.
        call(travelPage, "sendParticulars", "C1", "京郊采摘一日游");
        ParticularsActivity line = open(ParticularsActivity.class, next(travel, ParticularsActivity.class));
        assertEquals("京郊采摘一日游", title(line));
        Object linePage = page(line.findViewById(R.id.particulars), HTML + "classify/particulars/particulars.html");
        assertEquals("C1", call(linePage, "getCid"));

        call(linePage, "sendText", "T2");
        TextActivity text = open(TextActivity.class, next(line, TextActivity.class));
        // The text screen keeps its own title 详情 instead of a sent name.
        assertEquals("详情", title(text));
        // T2, sent from the line page, must come back from the text page's getId.
        assertEquals("T2", call(page(text.findViewById(R.id.textActivity), HTML + "classify/text/text.html"), "getId"));
    }
}
