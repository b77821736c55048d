/*
 * Progress holder that reuses the inherited TimingConfig setters and adds no members.
 */
package com.ralvitec.evaluation.service.okhttp;

import com.ralvitec.evaluation.service.network.request.TimingConfig;

public class ProgressBuilder extends TimingConfig<ProgressBuilder> {
}
