package com.selnotro.atwork.infrastructure.model.app;

/** An app that runs in the light-app host (a web app with its bundles); a route may open it at a page of its own. */
public class LightApp extends App {

    /** the page a route opens the app at instead of its entry, null for the entry */
    public String mRouteUrl;
}
