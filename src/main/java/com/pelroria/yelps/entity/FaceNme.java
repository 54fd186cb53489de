/*
 * Supplies a fixed list of face names, each a plain string such as "smile" or "heart_eyes". Each
 * call builds and returns a new list, so the order and count are fixed by the sequence of add
 * calls alone, and a caller that changes its list does not change what later calls return.
 */
package com.pelroria.yelps.entity;

import java.util.ArrayList;
import java.util.List;

public class FaceNme {
    /**
     * Builds a new ArrayList on every call and adds 92 names in a fixed order, so index 0 is
     * always "bowtie" and index 91 is "feet". Code that maps a position to a name depends on this
     * order, so inserting a name in the middle moves every name after it. Callers that ask often
     * pay for a fresh list each time.
     */
    public static List<String> getFaceNames(){
        List<String> list=new ArrayList<>();
        list.add("bowtie");
        list.add("smile");
        list.add("blush");
        list.add("smirk");
        list.add("heart_eyes");
        list.add("kissing_heart");
        list.add("kissing_closed_eyes");
        list.add("flushed");
        list.add("relieved");
        list.add("satisfied");
        list.add("grin");
        list.add("stuck_out_tongue_winking_eye");
        list.add("kissing");
        list.add("stuck_out_tongue");
        list.add("sleeping");
        list.add("worried");
        list.add("open_mouth");
        list.add("grimacing");
        list.add("confused");
        list.add("hushed");
        list.add("weary");
        list.add("pensive");
        list.add("disappointed");
        list.add("confounded");
        list.add("fearful");
        list.add("cold_sweat");
        list.add("persevere");
        list.add("cry");
        list.add("sob");
        list.add("joy");
        list.add("astonished");
        list.add("scream");
        list.add("tired_face");
        list.add("sweat_smile");
        list.add("sweat");
        list.add("angry");
        list.add("rage");
        list.add("triumph");
        list.add("sleepy");
        list.add("yum");
        list.add("mask");
        list.add("sunglasses");
        list.add("dizzy_face");
        list.add("imp");
        list.add("neutral_face");
        list.add("innocent");
        list.add("alien");
        list.add("heart");
        list.add("broken_heart");
        list.add("pray");
        // The names "+1", "-1" and the later "100" begin with a sign or a digit, so any lookup
        // must compare whole strings rather than expect letters only.
        list.add("+1");
        list.add("-1");
        list.add("ok_hand");
        list.add("punch");
        list.add("fist");
        list.add("v");
        list.add("wave");
        list.add("hand");
        list.add("open_hands");
        list.add("point_up");
        list.add("point_down");
        list.add("point_left");
        list.add("point_right");
        list.add("point_up_2");
        list.add("clap");
        list.add("muscle");
        list.add("question");
        list.add("exclamation");
        list.add("anger");
        // The names after this point are objects, animals and weather rather than faces, yet they
        // are returned in the same single list.
        list.add("poop");
        list.add("100");
        list.add("x");
        list.add("heavy_check_mark");
        list.add("eyes");
        list.add("chart_with_upwards_trend");
        list.add("chart_with_downwards_trend");
        list.add("lips");
        list.add("cow");
        list.add("pig");
        list.add("rose");
        list.add("tada");
        list.add("gift");
        list.add("mouse");
        list.add("dog");
        list.add("bear");
        list.add("sunny");
        list.add("umbrella");
        list.add("cloud");
        list.add("snowflake");
        list.add("zap");
        list.add("kiss");
        // The last name added, so it sits at index 91 and the list size is 92.
        list.add("feet");
        return list;
    }
}
