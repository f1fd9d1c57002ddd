/*
 * Enumerates image categories, each carrying an int code, and maps a received int code back to its
 * constant; codes 0 through 10 match the constants in declaration order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.visionlayout;

public enum ImageCategory {
    CHAT(0),
    CARD(1),
    ORIGINAL(2),
    TRAIN_TICKETS(3),
    HOTELS(4),
    PLANE_TICKETS(5),
    FILM_TELEVISION_PERFORMANCES(6),
    OTHER_ORDERS(7),
    MESSAGE(8),
    NON_ORDER(9),
    INVALID_CATEGORY(10);

    /**
     * Code written into bundles and parcels by VisionLayoutInfo and read back through
     * getVisionLayoutCategory.
     */
    private int imageCategory;

    ImageCategory(int imageCategory) {
        this.imageCategory = imageCategory;
    }

    /**
     * 根据布局准入返回码返回布局准入类别
     *
     * @param kitCode 布局准入返回码
     * @return 布局准入类别
     */
    public static ImageCategory getVisionLayoutCategory(int kitCode) {
        // Switches on fixed literals rather than the stored codes, so a new constant needs its own
        // case; for example 5 gives PLANE_TICKETS, while -1 or 11 fall to INVALID_CATEGORY.
        switch (kitCode) {
            case 0:
                return CHAT;
            case 1:
                return CARD;
            case 2:
                return ORIGINAL;
            case 3:
                return TRAIN_TICKETS;
            case 4:
                return HOTELS;
            case 5:
                return PLANE_TICKETS;
            case 6:
                return FILM_TELEVISION_PERFORMANCES;
            case 7:
                return OTHER_ORDERS;
            case 8:
                return MESSAGE;
            case 9:
                return NON_ORDER;
            default:
                return INVALID_CATEGORY;
        }
    }

    public int getImageCategory() {
        return imageCategory;
    }

    /**
     * Enum constants are single shared instances, so this changes the code for every user of that
     * constant in the process.
     */
    public void setImageCategory(int imageCategory) {
        this.imageCategory = imageCategory;
    }
}
