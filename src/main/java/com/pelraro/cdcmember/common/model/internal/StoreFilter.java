/*
 * Turns the location list from the location API response into a two-level checklist, locations
 * holding districts, for a district search filter. Every location that has districts gets an extra
 * select-all district placed first. Each district carries two check flags: one for what the list
 * currently shows and one for what the search uses. The sync methods copy one flag set onto the
 * other, and the counting, expanding and ID methods skip the select-all rows.
 */
package com.pelraro.cdcmember.common.model.internal;

import android.content.Context;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiResponse.LocationResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoreFilter {

    private Context context;
    private List<Location> locations;

    public StoreFilter(Context context,List<LocationResponse.Response.Data> locationResponse) {
        // context must be set before the loop, because each Location constructor reads it through
        // the outer instance to format the select-all label.
        this.context = context;
        this.locations = new ArrayList<>();
        for(LocationResponse.Response.Data data : locationResponse){
            this.locations.add(new Location(data.getLocationId(), data.getName(), data.getDistricts()));
        }
    }

    public List<Location> getLocations() {
        return locations;
    }

    /**
     * Clears only the display flags, select-all rows included; the search flags keep their values
     * until synCheckedForSearchAsCheckedForDisplay copies the cleared state over.
     */
    public void resetAllCheckedDistricts(){
        for (Location loc : this.locations){
            for (District district : loc.getDistricts()){
                district.setCheckedForDisplay(false);
            }
        }
    }

    /**
     * Copies the search flags onto the display flags, dropping any display changes not yet copied
     * the other way.
     */
    public void synCheckedForDisplayAsCheckedForSearch(){
        for (Location loc : this.locations){
            for (District district : loc.getDistricts()){
                district.setCheckedForDisplay(district.isCheckedForSearch());
            }
        }
    }

    public void synCheckedForSearchAsCheckedForDisplay(){
        for (Location loc : this.locations){
            for (District district : loc.getDistricts()){
                district.setCheckedForSearch(district.isCheckedForDisplay());
            }
        }
    }

    /**
     * Counts real districts only. For example, a location whose select-all row and three districts
     * are all checked for display adds 3, not 4.
     */
    public int getAllCheckedForDisplayCount(){
        int counter = 0;
        for (Location loc : this.locations){
            for (District district : loc.getDistricts()){
                if(district.isCheckedForDisplay() && !district.isForCheckAllDistrictsFunction())
                    counter ++;
            }
        }
        return counter;
    }

    /**
     * Returns, in ascending order, the indexes of locations that have at least one real district
     * checked for display. The break stops at the first hit, so each index appears once.
     */
    public List<Integer> getGroupsShouldExpand(){
        List<Integer> groupsShouldExpand = new ArrayList<>();
        for(int i = 0; i < this.locations.size(); i++){
            for (District district : this.locations.get(i).getDistricts()){
                if(district.isCheckedForDisplay() && !district.isForCheckAllDistrictsFunction()){
                    groupsShouldExpand.add(i);
                    break;
                }
            }
        }

        return groupsShouldExpand;
    }

    /**
     * Return a list of district id requested by members; the select-all row, which has no id, is
     * not one.
     */
    public List<String> getCheckedDistrictIds(){
        // Reads the search flags, so a district checked only for display is not included until the
        // flags are synced.
        List<String> districtIds = new ArrayList<>();
        for(Location location : this.locations){
            for(District district : location.getDistricts()){
                if(district.isCheckedForSearch() && !district.isForCheckAllDistrictsFunction()){
                    districtIds.add(district.id);
                }
            }
        }

        return districtIds;
    }

    public class Location{
        private String id;
        private String name;
        private List<District> districts;

        public Location(String id, String name, List<LocationResponse.Response.Data.District> districts) {
            this.id = id;
            this.name = name;
            this.districts = new ArrayList<>();

            // A location with no districts gets no select-all row, leaving its district list
            // empty.
            if(!districts.isEmpty()) {
                String translatedStr = String.format(context.getString(R.string.store_filter_checked_all), name);
                /** A special district is added for select all districts in a location at group level*/
                District allDistricts = new District(null, translatedStr, true);
                // Only the select-all row receives a back reference to its Location, so
                // getLocation works on that row alone. On a regular district the location field is
                // null, and the call throws NullPointerException. The reference is weak, but
                // StoreFilter's list keeps the Location reachable.
                allDistricts.setLocation(new WeakReference<Location>(this));
                this.districts.add(allDistricts);
                for (LocationResponse.Response.Data.District district : districts) {
                    this.districts.add(new District(district.getLocationId(), district.getName(), false));
                }
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<District> getDistricts() {
            return districts;
        }

        /**
         * Sets the display flag on every district in this location, the select-all row included,
         * so that row's own check matches the rest.
         */
        public void checkedAllDistricts(boolean isChecked){
            for(District district : this.districts){
                district.setCheckedForDisplay(isChecked);
            }
        }
    }

    public class District {
        private String id;
        private String name;
        private boolean isCheckedForDisplay = false;
        private boolean isCheckedForSearch = false;
        /**
         * True only for the synthetic select-all row, whose id is null.
         */
        private boolean isForCheckAllDistrictsFunction = false;
        private WeakReference<Location> location;

        public District(String id, String name, boolean isForCheckAllDistrictsFunction) {
            this.id = id;
            this.name = name;
            this.isForCheckAllDistrictsFunction = isForCheckAllDistrictsFunction;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCheckedForDisplay() {
            return isCheckedForDisplay;
        }

        public void setCheckedForDisplay(boolean checkedForDisplay) {
            isCheckedForDisplay = checkedForDisplay;
        }

        public boolean isCheckedForSearch() {
            return isCheckedForSearch;
        }

        public void setCheckedForSearch(boolean checked) {
            isCheckedForSearch = checked;
        }

        public Location getLocation() {
            return location.get();
        }

        public void setLocation(WeakReference<Location> location) {
            this.location = location;
        }

        public boolean isForCheckAllDistrictsFunction() {
            return isForCheckAllDistrictsFunction;
        }
    }
}
