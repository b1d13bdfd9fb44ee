/*
 * Links one Service Line Process to one Entity as a parent and child pair, so generic join code
 * can work through getParent, getChild, setParent and setChild. Its key joins the process key and
 * the entity key with a colon: a process described as Cardiology and an entity keyed E1 give
 * Cardiology:E1.
 */
package com.renmevel.budget.process;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;
import com.renmevel.util.ParentChildJoinable;

/**
 * Joins an Entity to a Service Line Process.
 *
 */
public class ServiceLineProcessEntityJoin extends BaseObject implements ParentChildJoinable {
	private ServiceLineProcess serviceLineProcess;
	private Entity entity;
	public ServiceLineProcess getServiceLineProcess() {
		return serviceLineProcess;
	}
	public Entity getEntity() {
		return entity;
	}
	/**
	 * Both sides must be set first, or building the key throws NullPointerException.
	 */
	@Override
	public String getKey() {
		return getServiceLineProcess().getKey()+":"+getEntity().getKey();
	}
	@Override
	public String getLabel() {
		return getKey();
	}
	@Override
	public String getShortLabel() {
		return getKey();
	}
	@Override
	public BaseObject getChild() {
		return getEntity();
	}
	@Override
	public BaseObject getParent() {
		return getServiceLineProcess();
	}
	public void setServiceLineProcess(ServiceLineProcess serviceLineProcess) {
		this.serviceLineProcess = serviceLineProcess;
	}
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	/**
	 * A child that is not an Entity throws ClassCastException, as does a parent that is not a
	 * ServiceLineProcess below.
	 */
	@Override
	public void setChild(BaseObject child) {
		setEntity((Entity)child);
	}
	@Override
	public void setParent(BaseObject parent) {
		setServiceLineProcess((ServiceLineProcess)parent);
	}
	
	
	
	
}
