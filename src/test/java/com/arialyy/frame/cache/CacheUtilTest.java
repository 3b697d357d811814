/*
 * Checks CacheUtil's persistence: values written through one instance and closed must be readable
 * from a second instance opened on the same name. It then checks that remove() empties a string
 * and that a read count attached with putWithCountAndTime ends an object's availability.
 */
package com.arialyy.frame.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {

    public static class Item {
        String name;
        int count;
    }

    @Test
    public void valuesSurviveOnDiskAndRemoveAndReadLimitsDropThem() {
        Context context = RuntimeEnvironment.getApplication();
        CacheUtil cache = new CacheUtil(context, true, "test");
        Item item = new Item();
        item.name = "news";
        item.count = 3;
        cache.putObject(Item.class, "item", item);
        cache.putString("a", "alpha");
        // Closing before reopening makes the second instance read what the first one wrote, rather
        // than share its open state.
        cache.closeCache();

        CacheUtil reopened = new CacheUtil(context, true, "test");
        assertEquals("news", reopened.getObject(Item.class, "item").name);
        assertEquals("alpha", reopened.getString("a"));

        reopened.remove("a");
        // A removed string reads back as the empty string, not null.
        assertEquals("", reopened.getString("a"));

        // With a count of 1, the first read below still returns the stored item (count 3), and the
        // second read returns null.
        reopened.putWithCountAndTime("item", 1, 0);
        assertEquals(3, reopened.getObject(Item.class, "item").count);
        assertNull(reopened.getObject(Item.class, "item"));
    }
}
