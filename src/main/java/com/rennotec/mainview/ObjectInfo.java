/*
 * Plain record of one tracked object's device, vehicle and owner details; toString lists every
 * field except objectID.
 */
package com.rennotec.mainview;

public class ObjectInfo {

	public String owner;//用户绑定信息
	public String sim;
	public String deviceID;
	public String engineCode;
	public String vehicleNum;
	public String shelfCode;
	public String carEngineType;
	public String brandModel;
	public String ownerTel;
	public String company;
	public String objectID;
	

	@Override
	public String toString() {
		return "ObjectInfo [owner=" + owner + ", sim=" + sim + ", deviceID="
				+ deviceID + ", engineCode=" + engineCode + ", vehicleNum="
				+ vehicleNum + ", shelfCode=" + shelfCode + ", carEngineType="
				+ carEngineType + ", brandModel=" + brandModel + ", ownerTel="
				+ ownerTel + ", company=" + company + "]";
	}
	
}
