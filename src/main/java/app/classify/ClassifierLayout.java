package app.classify;

/**
 * Classifier state of an upload body: its three file sections.
 */
public final class ClassifierLayout {
    public FirstSection firstSection;
    public SecondSection secondSection;
    public ThirdSection thirdSection;

    public static final class Defaults {
        public static final int VALUE = 0;
    }

    public static final class FirstSection {
    }

    public static final class SecondSection {
    }

    public static final class ThirdSection {
    }
}
