package yo.lib.model.landscape.api.common.model;

/**
 * What the landscape server tells of a landscape; the app keeps it with the landscape's info.
 */
public class ServerLandscapeInfo {
}
