SET search_path TO sispea;

-- Reference rows the code names by id, code or value. No sample data.

-- Organism types (mapping.referential.OrganismType: db id = db code).
INSERT INTO type_organism (id_type_organism, code_type_organism, name_type_organism) VALUES
(1, 1, 'Bassin'),
(2, 2, 'Région'),
(3, 3, 'Département'),
(4, 4, 'Collectivité'),
(5, 5, 'Commune'),
(6, 6, 'SPEA'),
(7, 7, 'Mixte'),
(8, 8, 'Agence'),
(9, 9, 'Sous-unité'),
(10, 10, 'DDT'),
(11, 11, 'Indéfini');

-- Territory types (mapping.referential.TerritoryType ids that fit the byte key).
INSERT INTO type_territory (id_type_territory, code_type_territory, name_type_territory) VALUES
(0, 0, 'Inconnu'),
(1, 1, 'Bassin'),
(2, 2, 'Région'),
(3, 3, 'Département'),
(4, 4, 'Collectivité'),
(5, 5, 'Commune'),
(6, 6, 'SPEA'),
(7, 7, 'Mixte'),
(8, 8, 'Agence'),
(9, 9, 'Sous-unité'),
(10, 10, 'DDT'),
(11, 11, 'Tous');

-- Collectivity types (service.referential.CollectivityType: db id = db code = gsp id).
INSERT INTO type_collectivity (id_type_collectivity, name_type_collectivity) VALUES
(0, 'Inconnu'),
(1, 'Commune'),
(2, 'SIVOM'),
(3, 'SIVU'),
(4, 'Syndicat mixte'),
(5, 'District'),
(6, 'Communauté de communes'),
(7, 'Communauté urbaine'),
(8, 'Autre acteur'),
(9, 'Syndicat d''agglomération nouvelle'),
(10, 'Communauté d''agglomération nouvelle'),
(11, 'Communauté d''agglomération'),
(12, 'Communauté de villes'),
(13, 'Collectivité département voisin'),
(14, 'Département'),
(15, 'Syndicat départemental');

-- Management mode types (service.referential.ManagementModeType); the flags tell a public operation (regie),
-- an operator and a delegatee.
INSERT INTO type_management_mode (id_type_management_mode, name_type_management_mode, regie, with_operator, with_delegatee) VALUES
(1, 'concession', 0, 1, 1),
(2, 'affermage', 0, 1, 1),
(3, 'gérance', 0, 1, 1),
(4, 'régie intéressée', 0, 1, 1),
(5, 'régie avec une prestation de services', 1, 1, 0),
(6, 'régie', 1, 0, 0);

-- Competences (service.referential.CompetenceDto ids; the gsp id equals the id).
INSERT INTO competence (id_competence, id_gsp_competence, name_competence) VALUES
(1, 1, 'Eau potable'),
(2, 2, 'Assainissement collectif'),
(3, 3, 'Assainissement non collectif');

-- Missions (service.referential.MissionType: the name is the db code, the description the label of MissionsCombining).
INSERT INTO mission (id_mission, name_mission, description_mission) VALUES
(1, 'PR', 'Production'),
(2, 'TF', 'Transfert'),
(3, 'DI', 'Distribution'),
(4, 'CO', 'Collecte'),
(5, 'TR', 'Transport'),
(6, 'DE', 'Dépollution');

-- The current exercise (ExerciseDao.CURRENT_STATE_ID = 3).
INSERT INTO exercise (id_exercise, year, state_exercise) VALUES (1, 2025, 3);
ALTER SEQUENCE exercise_id_exercise_seq RESTART WITH 2;

-- Unit given to the data below (every VP, indicator and data detail has one).
INSERT INTO unit (id_unit, symbol_unit, name_unit) VALUES (1, '', 'sans unité');

-- Price data details (service.data.PriceSliceType: id and code; codes 2 and 4 are slices).
INSERT INTO data_detail (id_data_detail, id_unit, name_data_detail, code_data_detail, decimal) VALUES
(1, 1, 'Prix délégataire', '1', 2),
(2, 1, 'Tranche délégataire', '2', 2),
(3, 1, 'Prix collectivité', '3', 2),
(4, 1, 'Tranche collectivité', '4', 2);

-- VPs cited by gsp id in the formulas of SispeaConfigurationOption and the services, or by code ("VP." and the
-- gsp id on three digits). Scale 1 = equipment (Vp.EQUIPMENT_COMPUTE_MIN_SCALE), 2 = SPEA.
INSERT INTO vp (id_vp, id_unit, id_gsp_vp, code_vp, name_vp, format_vp, display_as_dc, num_order_vp, hide_if_no_delegatee,
    hide_if_no_operator, compute_min_scale_vp) VALUES
(59, 1, 59, 'VP.059', 'VP.059', '%f', 0, 59, 0, 0, 2),
(60, 1, 60, 'VP.060', 'VP.060', '%f', 0, 60, 0, 0, 2),
(61, 1, 61, 'VP.061', 'VP.061', '%f', 0, 61, 0, 0, 2),
(62, 1, 62, 'VP.062', 'VP.062', '%f', 0, 62, 0, 0, 2),
(63, 1, 63, 'VP.063', 'VP.063', '%f', 0, 63, 0, 0, 2),
(77, 1, 77, 'VP.077', 'VP.077', '%f', 0, 77, 0, 0, 2),
(177, 1, 177, 'VP.177', 'VP.177', '%f', 0, 177, 0, 0, 2),
(178, 1, 178, 'VP.178', 'VP.178', '%f', 0, 178, 0, 0, 2),
(179, 1, 179, 'VP.179', 'VP.179', '%f', 0, 179, 0, 0, 2),
(190, 1, 190, 'VP.190', 'VP.190', '%f', 0, 190, 0, 0, 2),
(191, 1, 191, 'VP.191', 'VP.191', '%f', 0, 191, 0, 0, 2),
(193, 1, 193, 'VP.193', 'VP.193', '%f', 0, 193, 0, 0, 2),
(194, 1, 194, 'VP.194', 'VP.194', '%f', 0, 194, 0, 0, 1),
(199, 1, 199, 'VP.199', 'VP.199', '%f', 0, 199, 0, 0, 2),
(200, 1, 200, 'VP.200', 'VP.200', '%f', 0, 200, 0, 0, 2),
(201, 1, 201, 'VP.201', 'VP.201', '%f', 0, 201, 0, 0, 2),
(212, 1, 212, 'VP.212', 'VP.212', '%f', 0, 212, 0, 0, 1),
(213, 1, 213, 'VP.213', 'VP.213', '%f', 0, 213, 0, 0, 2),
(214, 1, 214, 'VP.214', 'VP.214', '%f', 0, 214, 0, 0, 2),
(215, 1, 215, 'VP.215', 'VP.215', '%f', 0, 215, 0, 0, 2),
(216, 1, 216, 'VP.216', 'VP.216', '%f', 0, 216, 0, 0, 2),
(217, 1, 217, 'VP.217', 'VP.217', '%f', 0, 217, 0, 0, 2),
(218, 1, 218, 'VP.218', 'VP.218', '%f', 0, 218, 0, 0, 2),
(219, 1, 219, 'VP.219', 'VP.219', '%f', 0, 219, 0, 0, 2),
(220, 1, 220, 'VP.220', 'VP.220', '%f', 0, 220, 0, 0, 2),
(221, 1, 221, 'VP.221', 'VP.221', '%f', 0, 221, 0, 0, 2),
(223, 1, 223, 'VP.223', 'VP.223', '%f', 0, 223, 0, 0, 1),
(224, 1, 224, 'VP.224', 'VP.224', '%f', 0, 224, 0, 0, 2),
(225, 1, 225, 'VP.225', 'VP.225', '%f', 0, 225, 0, 0, 2),
(226, 1, 226, 'VP.226', 'VP.226', '%f', 0, 226, 0, 0, 2),
(227, 1, 227, 'VP.227', 'VP.227', '%f', 0, 227, 0, 0, 2),
(234, 1, 234, 'VP.234', 'VP.234', '%f', 0, 234, 0, 0, 2),
(235, 1, 235, 'VP.235', 'VP.235', '%f', 0, 235, 0, 0, 2),
(238, 1, 238, 'VP.238', 'VP.238', '%b', 0, 238, 0, 0, 2),
(239, 1, 239, 'VP.239', 'VP.239', '%f', 0, 239, 0, 0, 2),
(240, 1, 240, 'VP.240', 'VP.240', '%b', 0, 240, 0, 0, 2),
(241, 1, 241, 'VP.241', 'VP.241', '%f', 0, 241, 0, 0, 2),
(252, 1, 252, 'VP.252', 'VP.252', '%b', 0, 252, 0, 0, 2),
(253, 1, 253, 'VP.253', 'VP.253', '%f', 0, 253, 0, 0, 2),
(254, 1, 254, 'VP.254', 'VP.254', '%b', 0, 254, 0, 0, 2),
(255, 1, 255, 'VP.255', 'VP.255', '%f', 0, 255, 0, 0, 2),
(256, 1, 256, 'VP.256', 'VP.256', '%f', 0, 256, 0, 0, 2);

INSERT INTO competence_vp (id_competence, id_vp) VALUES
(1, 59),
(1, 60),
(1, 61),
(1, 62),
(1, 63),
(1, 177),
(1, 178),
(1, 179),
(1, 190),
(1, 191),
(1, 193),
(1, 194),
(1, 201),
(1, 212),
(1, 213),
(1, 214),
(1, 215),
(1, 216),
(1, 219),
(1, 220),
(1, 221),
(1, 223),
(1, 224),
(1, 225),
(1, 226),
(1, 227),
(1, 234),
(1, 235),
(1, 238),
(1, 239),
(1, 240),
(1, 241),
(2, 77),
(2, 177),
(2, 178),
(2, 179),
(2, 190),
(2, 191),
(2, 199),
(2, 200),
(2, 213),
(2, 217),
(2, 218),
(2, 219),
(2, 252),
(2, 253),
(2, 254),
(2, 255),
(2, 256);

-- Indicators cited by code in the services. Type 1 = descriptive (D), 2 = performance (P); scale as for VPs.
-- formule_ip 'NULL' means no formula; display_ip '1' always displays.
INSERT INTO ip (id_ip, id_competence, id_unit, code_ip, name_ip, type_ip, compute_min_scale, formule_ip, consolidation_ip,
    display_ip, editable, format_ip, num_order_ip, idemvp, ccspl_ip) VALUES
(1, 2, 1, 'D203.0', 'D203.0', 1, 1, 'NULL', '', '1', 0, '%f', 1, 0, 0),
(2, 1, 1, 'P101.1', 'P101.1', 2, 2, 'NULL', '', '1', 0, '%f', 2, 0, 0),
(3, 1, 1, 'P102.1', 'P102.1', 2, 2, 'NULL', '', '1', 0, '%f', 3, 0, 0),
(4, 1, 1, 'P103.2B', 'P103.2B', 2, 2, 'NULL', '', '1', 0, '%f', 4, 0, 0),
(5, 1, 1, 'P104.3', 'P104.3', 2, 2, 'NULL', '', '1', 0, '%f', 5, 0, 0),
(6, 1, 1, 'P108.3', 'P108.3', 2, 2, 'NULL', '', '1', 0, '%f', 6, 0, 0),
(7, 2, 1, 'P203.3', 'P203.3', 2, 2, 'NULL', '', '1', 0, '%f', 7, 0, 0),
(8, 2, 1, 'P204.3', 'P204.3', 2, 2, 'NULL', '', '1', 0, '%f', 8, 0, 0),
(9, 2, 1, 'P205.3', 'P205.3', 2, 2, 'NULL', '', '1', 0, '%f', 9, 0, 0);
-- A VP without formula reaches a lot only through an indicator of that lot (ip_vp, ip_value), so each VP of a
-- competence is read by one of its indicators: D203.0 (1) the sludge VPs, P103.2B (4) the quality VPs, P104.3 (5) the
-- volumes, prices and water use fee data, P108.3 (6) the flows and yields, P203.3 (7) the purification VPs and prices.
INSERT INTO ip_vp (id_ip, id_vp) VALUES
(1, 77), (1, 199), (1, 200),
(4, 238), (4, 239), (4, 240), (4, 241),
(5, 59), (5, 60), (5, 61), (5, 62), (5, 63), (5, 177), (5, 178), (5, 179), (5, 190), (5, 191), (5, 201), (5, 213), (5, 214),
(5, 215), (5, 216), (5, 219), (5, 220), (5, 221), (5, 223), (5, 224), (5, 225), (5, 226), (5, 227), (5, 234), (5, 235),
(6, 193), (6, 194), (6, 212),
(7, 177), (7, 178), (7, 179), (7, 190), (7, 191), (7, 213), (7, 217), (7, 218), (7, 219),
(7, 252), (7, 253), (7, 254), (7, 255), (7, 256);
-- Their gsp id, by which a referential file names the pertinent ones, equals the id.
UPDATE ip SET id_gsp_ip = id_ip;
-- Their limits, which the limits page and IndicatorValueDto read: none below 0, no maximum (IndicatorDto.EMPTY_MAX).
UPDATE ip SET min_critic_ip = 0, min_warning_ip = 0, max_warning_ip = 100000000, max_critic_ip = 100000000;

-- Context data: a VP of each competence shown as context data (display_as_dc), which the data comparator lists through
-- the indicator that reads it (ip_vp).
INSERT INTO vp (id_vp, id_unit, id_gsp_vp, code_vp, name_vp, format_vp, display_as_dc, num_order_vp, hide_if_no_delegatee,
    hide_if_no_operator, compute_min_scale_vp) VALUES
(300, 1, 300, 'VP.300', 'VP.300', '%f', 1, 300, 0, 0, 2),
(301, 1, 301, 'VP.301', 'VP.301', '%f', 1, 301, 0, 0, 2);
INSERT INTO competence_vp (id_competence, id_vp) VALUES (1, 300), (2, 301);
INSERT INTO ip_vp (id_ip, id_vp) VALUES (2, 300), (1, 301);

-- The virtual "all territories" territory (TerritoryDto id -10, type All) and the administrator account of the
-- LDAP stand-in (stubs/src/main/resources/sispea.ldif, login admin), to try the program with.
INSERT INTO territory (id_territory, id_type_territory, name_territory) VALUES (-10, 11, 'Tous');
INSERT INTO person (id_user, id_territory, login_person, email, type_person, permanent, mandatable, local_admin,
    edit_right, check_right, publish_right, suspended)
VALUES (nextval('person_id_user_seq'), -10, 'admin', 'admin@localhost', 1, 1, 0, 0, 1, 1, 1, 0);
