/*
 * Supplies the two tag pages to the pager: index 0 gives the first tag page and any other index
 * the second. Both pages are made once in the constructor around the activity's lists.
 */
package com.lanvivik.android.ui.tag;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanvivik.android.models.bizz.Tag;

import java.util.List;

public class SelectTagsAdapter extends FragmentStatePagerAdapter {
    private SelectTagD1Fragment d1Fragment;
    private SelectTagD2Fragment d2Fragment;

    private List<Tag> mD1Tags;
    private List<Tag> mD2Tags;

    public SelectTagsAdapter(FragmentManager fm,
                             List<Tag> d1Tags,
                             List<Tag> d2Tags) {
        super(fm);

        this.mD1Tags = d1Tags;
        this.mD2Tags = d2Tags;
        // Built once here, so getItem returns the same instance each time a page is asked for.
        this.d1Fragment = SelectTagD1Fragment.newInstance(mD1Tags);
        this.d2Fragment = SelectTagD2Fragment.newInstance(mD2Tags);
    }

    @Override
    public Fragment getItem(int i) {
        return i == 0 ? d1Fragment : d2Fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
