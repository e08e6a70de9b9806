/*
 * Base fragment that requires each subclass to supply a display title.
 */
package com.prinelin.pengpeng.fragment.team;

import android.support.v4.app.Fragment;

public abstract class TitleFragment extends Fragment {

    public abstract String getTitle();

}
