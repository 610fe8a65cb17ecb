// Stand-in for Realm's RealmObject: Realm's native core does not load off a device, so records
// are plain Java objects kept in memory by ChatRepository.
package io.realm;

public abstract class RealmObject {
}
