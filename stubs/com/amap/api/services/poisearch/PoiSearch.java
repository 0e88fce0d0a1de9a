/*
 * Stand-in for AMap's POI search (com.amap.api:search), which asks AMap's servers. Here a search
 * within a bound answers with places made from the query: up to a page of points spread around the
 * bound's centre inside its range, nearest first, each titled by one of the query's categories and
 * described by its coordinates; delivered on the main thread with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Places come only from arithmetic on the bound and the categories, while AMap's service returns
 * real places matched by keyword, category and city.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int range, boolean distanceSort) {
            this.center = center;
            this.range = range;
            this.distanceSort = distanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The keyword and city never affect the answer here, whereas AMap searches by both.
     */
    public void searchPOIAsyn() {
        final PoiResult result = PoiResult.createPagedResult(query, bound, Collections.<String>emptyList(),
                Collections.<SuggestionCity>emptyList(), query.getPageSize(), 1, places());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }

    private ArrayList<PoiItem> places() {
        ArrayList<PoiItem> places = new ArrayList<>();
        // Without a bound no places come back, and any page after the first is empty, unlike AMap,
        // which searches the query's city when no bound is set.
        if (bound == null || bound.getCenter() == null || query.getPageNum() > 1) {
            return places;
        }
        String[] categories = query.getCategory() == null ? new String[0] : query.getCategory().split("\\|");
        LatLonPoint center = bound.getCenter();
        int count = query.getPageSize() > 0 ? query.getPageSize() : 20;
        for (int i = 0; i < count; i++) {
            int distance = bound.getRange() * (i + 1) / (count + 1);
            double bearing = Math.toRadians(360.0 * i / count);
            double latitude = center.getLatitude() + distance * Math.cos(bearing) / 111320.0;
            double longitude = center.getLongitude()
                    + distance * Math.sin(bearing) / (111320.0 * Math.cos(Math.toRadians(center.getLatitude())));
            String category = categories.length > 0 && !categories[i % categories.length].isEmpty()
                    ? categories[i % categories.length] : "地点";
            PoiItem item = new PoiItem("poi-" + (i + 1), new LatLonPoint(latitude, longitude),
                    category + (i + 1), String.format(Locale.US, "纬度%.5f 经度%.5f", latitude, longitude));
            item.setDistance(distance);
            places.add(item);
        }
        return places;
    }
}
