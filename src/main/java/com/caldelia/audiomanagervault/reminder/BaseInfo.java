package com.caldelia.audiomanagervault.reminder;

public class BaseInfo {
    int version=1;

    String name = "";
    String label = "";

}
