package biz.solmevan.main.adapters;

import biz.solmevan.main.models.Extra;

import java.util.List;

/**
 * The full-screen gallery's pages: the images edge to edge.
 */
public class GalleryPagerAdapter extends ExtraPagerAdapter {

    public GalleryPagerAdapter(List<Extra> items) {
        super(items, 0);
    }
}
