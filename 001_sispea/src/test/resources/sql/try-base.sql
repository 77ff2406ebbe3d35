SET search_path TO sispea;

-- Base rows for trying the jobs (test data, loaded after schema.sql and data.sql). Explicit ids from 100 to 999;
-- the sequences stay where they are (they start at 1 and don't reach these ids).
-- Organisms: region 100, department 101, DDT 102, municipalities 110-112, collectivity 120, SPEA 130.
-- Each organism has the territory of the same id. Exercise 1 (2025) is the current one (data.sql).

INSERT INTO organism (id_organism, id_type_organism, name, siren, id_gsp, id_gsp_organism) VALUES
(100, 2, 'Région Essai', NULL, NULL, NULL),
(101, 3, 'Département Essai', NULL, NULL, NULL),
(102, 10, 'DDT Essai', NULL, NULL, NULL),
(110, 5, 'Commune Alpha', '210000110', NULL, NULL),
(111, 5, 'Commune Beta', '210000111', NULL, NULL),
(112, 5, 'Commune Gamma', '210000112', NULL, NULL),
(120, 4, 'Communauté de communes Essai', '200000120', NULL, NULL),
(130, 6, 'Eau potable Essai', NULL, 130, 130);

INSERT INTO region (id_organism, code_region) VALUES (100, 99);
INSERT INTO ddea_ddaf (id_organism) VALUES (102);
INSERT INTO department (id_organism, dde_id_organism, reg_id_organism, code_department) VALUES (101, 102, 100, '99');
INSERT INTO municipality (id_organism, dep_id_organism, code_insee, zip_code, population_municipality) VALUES
(110, 101, '99110', '99100', 1000),
(111, 101, '99111', '99100', 2000),
(112, 101, '99112', '99200', 3000);
INSERT INTO collectivity (id_organism, dde_id_organism, id_type_collectivity, code_collectivity, ccspl, population_collectivity)
VALUES (120, 102, 6, '120', 2, 6000);
INSERT INTO spea (id_organism, id_competence, code_spea, obsolete, population_spea) VALUES (130, 1, '130', 0, 6000);

-- Territories (type = organism type) and their links.
INSERT INTO territory (id_territory, id_type_territory, name_territory) VALUES
(100, 2, 'Région Essai'),
(101, 3, 'Département Essai'),
(102, 10, 'DDT Essai'),
(110, 5, 'Commune Alpha'),
(111, 5, 'Commune Beta'),
(112, 5, 'Commune Gamma'),
(120, 4, 'Communauté de communes Essai'),
(130, 6, 'Eau potable Essai');
INSERT INTO territory_organism (id_organism, id_territory) VALUES
(100, 100), (101, 101), (102, 102), (110, 110), (111, 111), (112, 112), (120, 120), (130, 130);

-- Memberships in exercise 1: the municipalities belong to the collectivity and are served by the SPEA (member),
-- the collectivity holds the SPEA.
INSERT INTO memb_collect (col_id_organism, id_organism, id_exercise) VALUES (120, 110, 1), (120, 111, 1), (120, 112, 1);
INSERT INTO collect_spea (col_id_organism, id_organism, id_exercise) VALUES (120, 130, 1);
INSERT INTO memb_spea (spe_id_organism, id_exercise, id_organism, member_type) VALUES (130, 1, 110, 1), (130, 1, 111, 1), (130, 1, 112, 1);

-- Missions production and distribution, public operation (régie).
INSERT INTO spea_mission (id_organism, id_mission, id_exercise) VALUES (130, 1, 1), (130, 3, 1);
INSERT INTO management_mode (id_management_mode, id_type_management_mode) VALUES (100, 6);
INSERT INTO spea_mode (id_organism, id_management_mode, id_exercise) VALUES (130, 100, 1);

-- Each municipality with its parents, as OrganismDao.finalizeReferentialImport builds them.
INSERT INTO municipality_spea_collect (id_exercise, id_organism, id_type_organism, id_organism_parent, id_type_organism_parent) VALUES
(1, 110, 5, 130, 6), (1, 111, 5, 130, 6), (1, 112, 5, 130, 6),
(1, 110, 5, 120, 4), (1, 111, 5, 120, 4), (1, 112, 5, 120, 4);

-- The lot of the SPEA in exercise 1 (input in progress, all data to input) with a few VP values, and a row for every
-- other indicator and VP of its competence, as ReferentialImporter builds a lot.
INSERT INTO lot_spea (id_lot_spea, id_exercise, id_organism, mode_input, data_to_input, status_lot, auto_publish, unpublish_count)
VALUES (100, 1, 130, 0, 1, 1, 1, 0);
INSERT INTO vp_value (id_vp, id_lot_spea, vp_value, auto_compute_vp) VALUES
(59, 100, 120000, 0),
(60, 100, 15000, 0),
(61, 100, 100000, 0),
(177, 100, 6000, 0),
(178, 100, 2500, 0);
INSERT INTO ip_value (id_ip, id_lot_spea, reliability_ip, ip_pertinent, auto_compute) SELECT id_ip, 100, 'U', 1, 1 FROM ip WHERE id_competence = 1;
INSERT INTO vp_value (id_vp, id_lot_spea) SELECT id_vp, 100 FROM competence_vp WHERE id_competence = 1 ON CONFLICT DO NOTHING;

-- A plain collectivity user on the collectivity's territory (LDAP entry uid=user1, password user1).
INSERT INTO person (id_user, id_territory, login_person, email, type_person, permanent, mandatable, local_admin,
    edit_right, check_right, publish_right, suspended)
VALUES (100, 120, 'user1', 'user1@localhost', 3, 0, 0, 0, 1, 1, 1, 0);
