/*
 * Decides whether a WebView may continue past an SSL error. The server's certificate is rebuilt
 * from the SslCertificate state, and its signature is checked against the public key of the root
 * certificate from RootCertificateProvider. Then the root and server certificates are both checked
 * for validity at the current time. Only when all of that passes and the error does not include a
 * host-name mismatch does the handler proceed; otherwise it cancels and posts a SslErrorRunnable
 * to the main thread, which passes the error on to the TrustWebViewClient.
 */
package com.hihonor.calendar.subscription;

import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import app.common.CommonUtils;
import app.eventdata.AppUtils;
import app.security.RootCertificateProvider;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.view.webview.TrustWebViewClient;

import java.io.ByteArrayInputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Objects;

/**
 * Ssl证书校验
 * 
 */
public final class SslCertificateVerifier {

    public static void verify(SslError sslError,
                              SslErrorHandler sslErrorHandler,
                              WebView webView,
                              TrustWebViewClient webViewClient) {
        sslError.getUrl();
        Context context = CommonUtils.getAppContext();
        // The holder bundles error, handler, view and client so the cancel branch can hand all
        // four to the posted runnable as one object.
        SslErrorHolder errorHolder = new SslErrorHolder(sslError, sslErrorHandler, webView,
                webViewClient);
        SslErrorHandler sslErrorHandler2 = errorHolder.handler;
        AppUtils.logInfo("e", " error type : " + sslError.getPrimaryError());
        X509Certificate x509Certificate = null;
        // SslCertificate.saveState stores the encoded certificate under the "x509-certificate"
        // key; when that entry is absent, x509Certificate stays null.
        Bundle bundle = SslCertificate.saveState(sslError.getCertificate());
        byte[] bytes = bundle.getByteArray("x509-certificate");
        if (bytes != null) {
            try {
                final CertificateFactory certificateFactory =
                        CertificateFactory.getInstance("X.509");
                x509Certificate = (X509Certificate) certificateFactory.generateCertificate(
                        new ByteArrayInputStream(bytes));
            } catch (CertificateException e) {
                // A parse failure is only logged, leaving x509Certificate null for the checks
                // below.
                AppUtils.logCertificateError("CertificateChainVerify", "exception", e);
            }
        }

        RootCertificateProvider mRootCertificateProvider = new RootCertificateProvider(context);
        X509Certificate rootCer = mRootCertificateProvider.getRootCertificate();
        // Root first, server second; the date loop checks them in this order and stops at the
        // first failure.
        X509Certificate[] certificateChain = new X509Certificate[2];
        certificateChain[0] = rootCer;
        certificateChain[1] = x509Certificate;
        boolean loginLegally = true;
        final X509Certificate serverCertificate = x509Certificate;
        Objects.toString(serverCertificate);
        PublicKey publicKey = rootCer.getPublicKey();
        try {
            // Succeeds only if the root's key signed the server certificate directly, so a server
            // certificate issued through an intermediate fails here and leads to cancel.
            serverCertificate.verify(publicKey);
        } catch (CertificateException e1) {
            loginLegally = false;
            AppUtils.logError("CertificateChainVerify", "verify: publickey CertificateException " + e1.getMessage());
        } catch (InvalidKeyException e2) {
            loginLegally = false;
            AppUtils.logError("CertificateChainVerify", "verify: publickey InvalidKeyException " + e2.getMessage());
        } catch (NoSuchAlgorithmException e3) {
            loginLegally = false;
            AppUtils.logError("CertificateChainVerify", "verify: publickey NoSuchAlgorithmException " + e3.getMessage());
        } catch (NoSuchProviderException e4) {
            loginLegally = false;
            AppUtils.logError("CertificateChainVerify", "verify: publickey NoSuchProviderException " + e4.getMessage());
        } catch (SignatureException e5) {
            loginLegally = false;
            AppUtils.logError("CertificateChainVerify", "verify: publickey SignatureException " + e5.getMessage());
        }
        // One timestamp is reused so both certificates are judged at the same instant.
        Date lNow = new Date();
        if (loginLegally) {
            for (X509Certificate x509Certificate1 : certificateChain) {
                try {
                    x509Certificate1.checkValidity(lNow);
                } catch (CertificateExpiredException e) {
                    loginLegally = false;
                    AppUtils.logError("CertificateChainVerify", "verifyCertificateDate: exception : " + e.getMessage());
                    break;
                } catch (CertificateNotYetValidException e1) {
                    loginLegally = false;
                    AppUtils.logError("CertificateChainVerify", "verifyCertificateDate: exception : " + e1.getMessage());
                    break;
                }
            }
            if (!loginLegally) {
                AppUtils.logError("CertificateChainVerify", "verify: date not right");
            }
        }
        // Even a chain that passes both checks is cancelled when the error set contains
        // SSL_IDMISMATCH, the host-name mismatch flag.
        if (loginLegally && !sslError.hasError(SslError.SSL_IDMISMATCH)) {
            AppUtils.logInfo("e", "checkServerCertificateNew: proceed");
            sslErrorHandler2.proceed();
            CalendarLog.logInfo("WebViewSSLCheck", "onReceivedSslError onProceed");
        } else {
            AppUtils.logError("e", "checkServerCertificateNew: cancel");
            sslErrorHandler2.cancel();
            // cancel answers the WebView at once, while the client notification is deferred to the
            // main thread through BackgroundTaskUtils.postMain.
            BackgroundTaskUtils.postMain(new SslErrorRunnable(errorHolder));
            CalendarLog.logInfo("WebViewSSLCheck", "onReceivedSslError onCancel");
        }
    }
}
