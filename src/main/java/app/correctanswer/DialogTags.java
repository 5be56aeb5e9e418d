package app.correctanswer;

/** Tags of dialogs that screens look up before showing them again. */
public abstract class DialogTags {
    /**
     * Must match the tag used by showOurApps, or the lookup finds nothing.
     */
    public static final String OUR_APPS = "OurApps";
}
