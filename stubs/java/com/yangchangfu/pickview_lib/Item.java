package com.yangchangfu.pickview_lib;

import java.util.List;

/** Stand-in for PickView's item (com.yangchangfu.pickview_lib.Item): its text (name) and its second-column children (items). */
public class Item {
    public String name;
    public List<Item> items;
}
