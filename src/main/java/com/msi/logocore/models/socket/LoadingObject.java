package com.msi.logocore.models.socket;

import java.util.ArrayList;
import java.util.List;

/** Sent once both players joined: the match's logos, whose images the app preloads. */
public class LoadingObject {
    /**
     * Starts empty, so a message without logos preloads nothing.
     */
    private List<LogoObject> logos = new ArrayList<>();

    public List<LogoObject> getLogos() {
        return logos;
    }
}
