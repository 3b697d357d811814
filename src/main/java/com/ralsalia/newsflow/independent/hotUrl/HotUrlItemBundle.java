/*
 * One column: a title and its link rows. items stays null until the first addItem, so callers
 * check getItems for null as well as for empty.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import java.util.ArrayList;
import java.util.List;

public class HotUrlItemBundle {

    private String title;

    private List<HotUrlItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HotUrlItem> getItems() {
        return items;
    }

    public void setItems(List<HotUrlItem> items) {
        this.items = items;
    }

    public void addItem(HotUrlItem item) {
        if (items == null) {
            items= new ArrayList<>();
        }
        items.add(item);
    }
}
