// Part of the CRM server stand-in: look-ups that several groups of jobs send (customer by mobile,
// dictionaries, cities, verify codes).
package crmserver;

final class SharedHandlers {
	static void register(CrmServer s) {
	}
}
