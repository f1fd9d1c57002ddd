# Rewrites that let Debian's aapt (v1) read the values XML of today's Android libraries.
s#<id\s+name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
s#<id\s+name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
s#<attr\s+format="[^"]*"\s+name="(android:[^"]+)"#<attr name="$1"#g;
s#<attr\s+name="(android:[^"]+)"\s+format="[^"]*"#<attr name="$1"#g;
s#<attr\s+name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g;
s#<dimen name="([^"]+)">\d+%</dimen>#<dimen name="$1">16dp</dimen>#g;       # material 1.11: "Fraction types not allowed"
