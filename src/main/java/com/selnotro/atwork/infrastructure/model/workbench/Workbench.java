package com.selnotro.atwork.infrastructure.model.workbench;

/** A workbench (the app's home of cards) of an organization. */
public class Workbench {

    public String id;

    public String orgCode;

    public String name;

    public Workbench() {
    }

    public Workbench(String id, String orgCode, String name) {
        this.id = id;
        this.orgCode = orgCode;
        this.name = name;
    }
}
