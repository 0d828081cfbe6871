{"response": {
	"status": {"success": true, "code": 200, "message": "SOME ITEMS FAILED"},
	"product": {"item": [
		{"item_id": 0, "item_status": {"success": false, "code": 404, "message": "item not found"}, "sku": "missing-sku"},
		{"item_id": 106, "item_status": {"success": true}, "sku": "item-006", "ean": "8901000000066"}
	]}
}}
