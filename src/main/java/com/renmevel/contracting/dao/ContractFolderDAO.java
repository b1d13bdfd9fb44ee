/*
 * Declares reads of contract folders, folder items, root folders and contract batches, each
 * returned as a list.
 */
package com.renmevel.contracting.dao;

import com.renmevel.contracting.domain.ContractBatch;
import com.renmevel.contracting.domain.Folder;
import com.renmevel.contracting.domain.FolderItem;

import java.util.List;

public interface ContractFolderDAO {

	List<Folder> getAllContractFolders();

	List<FolderItem> getAllContractFolderItems();

	List<Folder> getRootFolders();

	List<ContractBatch> findAllContractBatches();

}
