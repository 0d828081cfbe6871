{"response": {
	"status": {"success": true, "code": 200, "message": "SUCCESS"},
	"product": {"item": [
		{"item_id": 103, "item_status": {"success": true}, "sku": "item-003", "ean": "8901000000035", "price": 499.0},
		{"item_id": 104, "item_status": {"success": true}, "sku": "item-004", "ean": "8901000000042", "price": 599.0},
		{"item_id": 105, "item_status": {"success": true}, "sku": "item-005", "ean": "8901000000059", "price": 699.0}
	]}
}}
