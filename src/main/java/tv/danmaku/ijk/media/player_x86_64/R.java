package tv.danmaku.ijk.media.player_x86_64;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int purple_200 = 2131100119;
        public static final int purple_500 = 2131100120;
        public static final int purple_700 = 2131100121;
        public static final int teal_200 = 2131100140;
        public static final int teal_700 = 2131100141;
        public static final int white = 2131100172;

        private color() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131624040;
        public static final int ic_launcher_round = 2131624041;

        private mipmap() {
        }
    }

    public static final class style {
        public static final int Theme_TingTingFM = 2131820949;

        private style() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131231301;
        public static final int ic_launcher_foreground = 2131231302;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755180;

        private string() {
        }
    }
}
