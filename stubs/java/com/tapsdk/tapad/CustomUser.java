/* Stand-in for the TapAD SDK user profile handed over by TapAdCustomController (unused). */
package com.tapsdk.tapad;

public class CustomUser {

    public static class Builder {

        public Builder withRealAge(int realAge) {
            return this;
        }

        public Builder withRealSex(int realSex) {
            return this;
        }

        public Builder withAvatarSex(int avatarSex) {
            return this;
        }

        public Builder withAvatarLevel(int avatarLevel) {
            return this;
        }

        public Builder withNewUserStatus(int newUserStatus) {
            return this;
        }

        public Builder withPayedUserStatus(int payedUserStatus) {
            return this;
        }

        public Builder withBeginMissionFinished(int beginMissionFinished) {
            return this;
        }

        public Builder withAvatarPayedToolCnt(int avatarPayedToolCnt) {
            return this;
        }

        /**
         * Every value set above is dropped, so the built user holds none, unlike the real SDK's.
         */
        public CustomUser build() {
            return new CustomUser();
        }
    }
}
