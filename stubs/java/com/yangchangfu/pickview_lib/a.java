package com.yangchangfu.pickview_lib;

import java.util.List;

/** Stand-in for PickView's item (obfuscated as com.yangchangfu.pickview_lib.a): its text a and its second-column children b. */
public class a {
    public String a;
    public List<a> b;
}
