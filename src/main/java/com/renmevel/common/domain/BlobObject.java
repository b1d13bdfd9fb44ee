/*
 * Holds an uploaded file's bytes, file name and short description, identified by its file id.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.BaseObject;

public class BlobObject extends BaseObject {

	private byte[] filedata;

	/**
	 * The short description of the blob
	 */
	private String description = null;

	private String filename;

	private String fileId;
	
	/**
	 * Key, label and short label are all the file id, so two blobs with the same id share a key,
	 * and an unset id gives a null key.
	 */
	@Override
	public String getKey() {
		return ( getFileId() );
	}

	@Override
	public String getLabel() {
		return ( getKey () );
	}

	@Override
	public String getShortLabel() {
		return ( getKey () );
	}

	@Override
	public String getDescription() {

		return description;

	}
	
	public byte[] getFiledata() {
		return filedata;
	}

	public String getFilename() {
		return filename;
	}
	
	
	public String getFileId() {
		return this.fileId;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}


	public void setFiledata(byte[] filedata) {
		this.filedata = filedata;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
