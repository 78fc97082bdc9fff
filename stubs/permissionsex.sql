-- Stand-in for the tables that PermissionsEx creates itself, in their plainest form: only the
-- columns this plug-in reads.
CREATE TABLE IF NOT EXISTS `permissions` (`name` VARCHAR(255), `permission` VARCHAR(255), `value` TEXT);
CREATE TABLE IF NOT EXISTS `permissions_inheritance` (`child` VARCHAR(255), `parent` VARCHAR(255));
