/*
 * Maps a category name to its drawable by case-insensitive comparison against nine fixed names,
 * returning 0 when none match.
 */
package com.edu.pbl.utility;

import com.edu.pblstudent.R;

/**
 * Maps vindicate names to drawable resources.
 */
public class VindicateIconMapper {

    public static int getVindicateIcon(String vindicateName) {
        // The constants are the receivers of equalsIgnoreCase, so a null name matches nothing and
        // reaches the 0 return instead of throwing. "VASCULAR" and "vascular" both match.
        if ("Vascular".equalsIgnoreCase(vindicateName)) {
            return R.drawable.icon_vindicate_vascular;
        } else if ("Inflammation".equalsIgnoreCase(vindicateName)) {
            return R.drawable.icon_vindicate_inflammation;
        } else if ("Neoplasm".equalsIgnoreCase(vindicateName)) {
            return R.drawable.icon_vindicate_neoplasm;
        } else if ("Degenerative".equalsIgnoreCase(vindicateName)) {
            return R.drawable.icon_vindicate_degenerative;
        } else if ("Infection".equalsIgnoreCase(vindicateName)) {
            return R.drawable.icon_vindicate_infection;
        } else if ("Congenital".equalsIgnoreCase(vindicateName)) {
            return R.drawable.icon_vindicate_congenital;
        } else if ("Autoimmune/allergy".equalsIgnoreCase(vindicateName)) {
            return R.drawable.icon_vindicate_autoimmune;
        } else if ("Trauma/toxicity".equalsIgnoreCase(vindicateName)) {
            return R.drawable.icon_vindicate_trauma;
        } else if ("Endocrine".equalsIgnoreCase(vindicateName)) {
            return R.drawable.icon_vindicate_endocrine;
        }
        // 0 is never a valid Android resource id, so callers can test for it.
        return 0;
    }
}
