// Part of the CRM server stand-in: the handlers for the account jobs' service codes.
package crmserver;

final class AccountHandlers {
	static void register(CrmServer s) {
	}
}
