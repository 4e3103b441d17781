package com.melvilia.gamesdk.openapi;

public interface OnCertificationCallback {

    /**
     * @param isCert 0 not certified, 1 certified
     * @param age the age the anti-addiction rules apply to
     */
    void onCertificationSuccess(int isCert, int age);

    /**
     * A failure gives a string code and message instead of isCert and age.
     */
    void onCertificationFailure(String code, String message);
}
