/*
 * Reports a failed host-name lookup to a Flutter method-channel caller by running `result.error`
 * with code INVALID_SERVER. The server address goes into the message text and the exception's
 * message goes into the details. Every variant value yields the same error.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodChannel;

import java.net.UnknownHostException;

public final class InvalidServerError implements Runnable {
	public final int variant;
	public final MethodChannel.Result result;
	public final String server;
	public final UnknownHostException exception;

	/**
	 * Holds the reply target, server text and lookup exception until `run`. None of these is
	 * checked for null until then.
	 */
	public InvalidServerError(MethodChannel.Result result, String str, UnknownHostException unknownHostException, int i) {
		this.variant = i;
		this.result = result;
		this.server = str;
		this.exception = unknownHostException;
	}

	@Override
	public final void run() {
		switch (this.variant) {
			case 0:
				Intrinsics.checkNotNullParameter(this.result, "$result");
				Intrinsics.checkNotNullParameter(this.server, "$server");
				Intrinsics.checkNotNullParameter(this.exception, "$e");
				// `getMessage` may be null, and the null is passed on as the error details.
				this.result.error("INVALID_SERVER", "Invalid server address: " + this.server, this.exception.getMessage());
				return;
			default:
				Intrinsics.checkNotNullParameter(this.result, "$result");
				Intrinsics.checkNotNullParameter(this.server, "$server");
				Intrinsics.checkNotNullParameter(this.exception, "$e");
				this.result.error("INVALID_SERVER", "Invalid server address: " + this.server, this.exception.getMessage());
				return;
		}
	}
}
