/*
 * Groups in-flight requests by their body object so all requests sharing that key can be canceled
 * together. The map holds keys weakly, so a group can be dropped once no other strong reference to
 * its key remains.
 */
package com.ralvitec.evaluation.service.network.request;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {

	private Map<Object,Set<RequestBase>> requestsByKey=new WeakHashMap<Object,Set<RequestBase>>();

	public void track(RequestBase request) {
		if (request==null||request.getBody()==null)return;
		Set<RequestBase> set=requestsByKey.get(request.getBody());
		if (set==null){
			set=new HashSet<RequestBase>();
			requestsByKey.put(request.getBody(),set);
		}
		set.add(request);
	}

	public void cancelByKey(Object key) {
		if (key==null)return;
		// Removing the whole group first means a later untrack for these requests finds no set and
		// does nothing.
		Set<RequestBase> set=requestsByKey.remove(key);
		if (set!=null){
			for (RequestBase r:set) {
				if (r!=null) {
					if (!r.isCanceled()&&!r.isFinished())
						r.cancel();
				}
			}
		}
	}

	public void untrack(RequestBase request) {
		if (request==null||request.getBody()==null)return;
		Set<RequestBase>set=requestsByKey.get(request.getBody());
		if (set!=null){
			set.remove(request);
			if (set.size()==0)
				requestsByKey.remove(request.getBody());
		}
	}
}
