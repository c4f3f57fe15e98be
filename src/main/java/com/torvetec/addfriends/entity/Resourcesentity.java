/*
 * Gson fills these classes by field name from a getResources reply, with no setters. A renamed
 * field therefore stays at its default: 0 for the ints, null for the rest.
 */
package com.torvetec.addfriends.entity;

import java.util.List;

/** One page of resources: code 1 when rows were returned, and the banner in showtop. */
public class Resourcesentity {

    private int code;
    private List<InfoBean> info;
    private ShowtopBean showtop;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public ShowtopBean getShowtop() {
        return showtop;
    }

    @Override
    public String toString() {
        // Prints only the row count and the banner title. It prints 0 or null when info or showtop
        // was absent from the reply.
        return "Resourcesentity{code=" + code + ", info=" + (info == null ? 0 : info.size()) + " rows, topTitle="
                + (showtop == null ? null : showtop.topTitle) + "}";
    }

    public static class InfoBean {

        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }

    public static class ShowtopBean {

        private int topStatus;
        private String topTitle;

        public int getTopStatus() {
            return topStatus;
        }

        public String getTopTitle() {
            return topTitle;
        }
    }
}
