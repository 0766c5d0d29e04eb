package com.cylerix.fullonsms;

/**
 * Lists all the user's contacts from MainActivity's contact cache; a tap offers to edit the
 * contact, as in ViewGroupContact.
 */
public class ViewContact extends ViewGroupContact {

	@Override
	protected void populateContactList() throws Exception {
		// Appends the whole cache, with no group filter, unlike ViewGroupContact.
		contactList.addAll(cf.getContactList());
	}
}
