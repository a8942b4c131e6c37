/*
 * Holds one configuration entry. config_key names the entry, server_key carries a single value and
 * dataArrayList holds a list of categories. FragmentTemplate reads server_key for the
 * "flicker_api_key" entry and the list for the "CategoryJson" entry.
 */
package com.brabelio.flyermaker.logocreator.Model;

import java.util.ArrayList;

public class ServerData {
    public String config_key;
    public String server_key;

    public ArrayList<Catagory> getDataArrayList() {
        return dataArrayList;
    }

    public void setDataArrayList(ArrayList<Catagory> dataArrayList) {
        this.dataArrayList = dataArrayList;
    }

    public ArrayList<Catagory> dataArrayList;

    public String getConfig_key() {
        return config_key;
    }

    public void setConfig_key(String config_key) {
        this.config_key = config_key;
    }

    public String getServer_key() {
        return server_key;
    }

    public void setServer_key(String server_key) {
        this.server_key = server_key;
    }
}
