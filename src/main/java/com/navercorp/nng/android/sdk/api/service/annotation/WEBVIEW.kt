/*
 * Marks a service method or property getter with the Host it targets, and the mark stays readable
 * at runtime through reflection.
 */
package com.navercorp.nng.android.sdk.api.service.annotation

import com.navercorp.nng.android.sdk.api.Host

/**
 * method에서 접근하는 Host를 명시하기 위함
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER
)
annotation class WEBVIEW(val value: Host)
