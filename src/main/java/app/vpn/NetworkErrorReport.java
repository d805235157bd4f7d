/*
 * Reports a failed server-address resolution to a Flutter method-channel caller by running
 * `result.error` with code NETWORK_ERROR. The server address goes into the message and the
 * exception's message goes into the details. Every variant value produces the same call.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodChannel;

public final class NetworkErrorReport implements Runnable {
	public final int variant;
	public final MethodChannel.Result result;
	public final String server;
	public final Exception exception;

	/**
	 * Fields are stored unchecked, and the null checks happen in `run`.
	 */
	public NetworkErrorReport(MethodChannel.Result result, String str, Exception exc, int i) {
		this.variant = i;
		this.result = result;
		this.server = str;
		this.exception = exc;
	}

	@Override
	public final void run() {
		switch (this.variant) {
			case 0:
				Intrinsics.checkNotNullParameter(this.result, "$result");
				Intrinsics.checkNotNullParameter(this.server, "$server");
				Intrinsics.checkNotNullParameter(this.exception, "$e");
				// A null exception message becomes null error details.
				this.result.error("NETWORK_ERROR", "Failed to resolve server address: " + this.server, this.exception.getMessage());
				return;
			default:
				Intrinsics.checkNotNullParameter(this.result, "$result");
				Intrinsics.checkNotNullParameter(this.server, "$server");
				Intrinsics.checkNotNullParameter(this.exception, "$e");
				this.result.error("NETWORK_ERROR", "Failed to resolve server address: " + this.server, this.exception.getMessage());
				return;
		}
	}
}
