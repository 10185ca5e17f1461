package com.edu.pbl.organization.addresspicker;

import java.util.List;

/**
 * The address data read by AddressPickerView from the asset address.json: three flat lists of
 * provinces, cities and districts. Each item has a code (i), a name (n) and the code of its
 * parent (p); a city's p is its province's i, a district's p its city's i.
 */
public class AddressBean {
    private List<AddressItemBean> province;
    private List<AddressItemBean> city;
    private List<AddressItemBean> district;

    public List<AddressItemBean> getProvince() {
        return province;
    }

    public List<AddressItemBean> getCity() {
        return city;
    }

    public List<AddressItemBean> getDistrict() {
        return district;
    }

    public static class AddressItemBean {
        private String i;
        private String n;
        private String p;

        public String getI() {
            return i;
        }

        public String getN() {
            return n;
        }

        public String getP() {
            return p;
        }
    }
}
