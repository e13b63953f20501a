package com.obdelia.shop.Adapter.sign_in;

/** What the sign-in page's rows ask of their screen. */
public interface ISignView {
    interface ISignIn {
        /** Height of the header row: the scroll over which the title bar fades in. */
        void getBgHeight(int bgHeight);

        /** Sign in (type 1). */
        void SignIn(int type);

        void share();

        /** Go shopping (the bean task of a purchase). */
        void payGoods();
    }
}
